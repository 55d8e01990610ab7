/*
 * Stand-in: the MIL900 reader's output power, a byte an antenna.
 */
package com.payne.reader.bean.receive;

public class OutputPower {
    private final byte[] outputPower;

    public OutputPower(byte[] outputPower) {
        this.outputPower = outputPower;
    }

    public byte[] getOutputPower() {
        return outputPower;
    }
}
