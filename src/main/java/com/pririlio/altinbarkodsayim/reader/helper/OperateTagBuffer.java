/*
 * Holds a list of tag records, each with barcode, amount, RFID text and ID, which clearBuffer
 * empties.
 */
package com.pririlio.altinbarkodsayim.reader.helper;

import java.util.ArrayList;
import java.util.List;

public class OperateTagBuffer {
    public final void clearBuffer() {
        lsTagList.clear();
    }

    public String strAccessEpcMatch = "";

    public List<OperateTagMap> lsTagList = new ArrayList<>();

    // 操作标签
    public static class OperateTagMap {
        public String Barcode = "";
        public double Amount = 0;

        public String GetAmount(){
            // Two decimals with the default locale's separator, so 3.5 becomes "3.50 gr".
            return String.format("%.2f",Amount)+" gr";
        }

        public String Rfid = "";
        public int ID = 0;
    }
}
