/*
 * One public byte, zero at start, handed out by ReaderHelper.getCurReaderSetting.
 */
package com.pririlio.altinbarkodsayim.reader.helper;

public class ReaderSetting {
    public byte btWorkAntenna = 0;
}
