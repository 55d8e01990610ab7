/*
 * Stand-in: lists this machine's serial devices (/dev/ttyS*, /dev/ttyUSB*).
 */
package com.naz.serial.port;

import java.io.File;

public class SerialPortFinder {
    public String[] getAllDevices() {
        String[] names = new File("/dev").list((dir, name) -> name.startsWith("ttyS") || name.startsWith("ttyUSB"));
        return names == null ? new String[0] : names;
    }

    public String[] getAllDevicesPath() {
        String[] names = getAllDevices();
        for (int i = 0; i < names.length; i++)
            names[i] = "/dev/" + names[i];
        return names;
    }
}
