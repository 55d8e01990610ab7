package com.nativec.tools;

/**
 * Stand-in for the serial reader's UHF module power switch.
 */
public class ModuleManager {
    private static final ModuleManager instance = new ModuleManager();
    private volatile boolean uhfStatus;

    public static ModuleManager newInstance() {
        return instance;
    }

    public boolean setUHFStatus(boolean on) {
        uhfStatus = on;
        return true;
    }
}
