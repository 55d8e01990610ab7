/*
 * Stand-in for the serial reader's UHF module power switch.
 */
package com.nativec.tools;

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
