/*
 * Stand-in: one output power for the MIL900 reader's single antenna.
 */
package com.payne.reader.bean.send;

public class PowerSingleAntenna {
    final byte power;

    private PowerSingleAntenna(byte power) {
        this.power = power;
    }

    public static class Builder {
        private byte power;

        public Builder power(byte power) {
            this.power = power;
            return this;
        }

        public PowerSingleAntenna build() {
            return new PowerSingleAntenna(power);
        }
    }
}
