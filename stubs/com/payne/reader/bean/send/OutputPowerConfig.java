/*
 * Stand-in: the output power the MIL900 reader is to set.
 */
package com.payne.reader.bean.send;

public class OutputPowerConfig {
    private final byte[] powers;

    private OutputPowerConfig(byte[] powers) {
        this.powers = powers;
    }

    public static OutputPowerConfig outputPower(PowerSingleAntenna antenna) {
        return new OutputPowerConfig(new byte[]{antenna.power});
    }

    public byte[] getPowers() {
        return powers.clone();
    }
}
