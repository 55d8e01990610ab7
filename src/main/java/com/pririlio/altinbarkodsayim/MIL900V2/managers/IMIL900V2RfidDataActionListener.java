/*
 * Callbacks through which MIL900V2RfidModuleManager reports the connect result, power reads and
 * writes, each inventoried tag's EPC and RSSI, or failure text.
 */
package com.pririlio.altinbarkodsayim.MIL900V2.managers;

public interface IMIL900V2RfidDataActionListener {
    public void onConnect(boolean state);
    public void onDisconnect();
    
    public void onGetPowerSuccess(int Power);
    public void onGetPowerFailure(String err);
    
    public void onSetPowerSuccess(boolean iSetSuccess);
    public void onSetPowerFailure(String err);
    
    public void onInventoryTag(String epc, int rssi);
    public void onInventoryTagFailure(String err);
}
