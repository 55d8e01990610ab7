/*
 * Pairs a barcode with an amount, both held as public strings.
 */
package com.pririlio.altinbarkodsayim;

public class ItemModel {

    public ItemModel(String barcode, String adet) {
        this.Barcode = barcode;
        this.Amount = adet;
    }

    public String Barcode;
    public String Amount;
}
