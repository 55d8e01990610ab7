/*
 * Stand-in for the MIL900 UHF module's power switch: one state for the whole app.
 */
package com.naz.serial.port;

public class ModuleManager {
    private static final ModuleManager instance = new ModuleManager();
    private volatile boolean uhfStatus;

    public static ModuleManager newInstance() {
        return instance;
    }

    public boolean getUHFStatus() {
        return uhfStatus;
    }

    public boolean setUHFStatus(boolean on) {
        uhfStatus = on;
        return true;
    }
}
