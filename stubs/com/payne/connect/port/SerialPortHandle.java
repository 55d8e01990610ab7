package com.payne.connect.port;

/**
 * Stand-in: the serial port a MIL900 reader is connected on.
 */
public class SerialPortHandle {
    private final String port;

    public SerialPortHandle(String port, int baudRate) {
        this.port = port;
    }

    public String getPort() {
        return port;
    }
}
