package com.pririlio.altinbarkodsayim.reader.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * The inventory settings and the batch of tags read since the batch was last emptied. Readers and
 * writers of lsTagList lock it.
 */
public class InventoryBuffer {
    public List<Byte> lAntenna = new ArrayList<>();
    public boolean bLoopInventoryReal = false;
    public byte btRepeat = 0;
    public boolean bLoopCustomizedSession = false;
    public byte btSession = 0;
    public byte btTarget = 0;

    public final List<InventoryTagMap> lsTagList = new ArrayList<>();

    public void clearInventoryRealResult() {
        synchronized (lsTagList) {
            lsTagList.clear();
        }
    }

    public void clearInventoryRealResult2() {
        clearInventoryRealResult();
    }

    public static class InventoryTagMap {
        public String strEPC = "";
        public String strRSSI = "";
    }
}
