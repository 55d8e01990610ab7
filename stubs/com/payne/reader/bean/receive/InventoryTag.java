/*
 * Stand-in: one tag read by the MIL900 reader; the EPC as space-separated hex bytes, RSSI in dBm.
 */
package com.payne.reader.bean.receive;

public class InventoryTag {
    private final String epc;
    private final int rssi;

    public InventoryTag(String epc, int rssi) {
        this.epc = epc;
        this.rssi = rssi;
    }

    public String getEpc() {
        return epc;
    }

    public int getRssi() {
        return rssi;
    }
}
