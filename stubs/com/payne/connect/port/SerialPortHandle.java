/*
 * Stand-in: the serial port a MIL900 reader is connected on.
 */
package com.payne.connect.port;

public class SerialPortHandle {
    private final String port;

    public SerialPortHandle(String port, int baudRate) {
        this.port = port;
    }

    public String getPort() {
        return port;
    }
}
