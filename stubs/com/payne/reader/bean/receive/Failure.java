/*
 * Stand-in: a failed MIL900 reader command, with the reason.
 */
package com.payne.reader.bean.receive;

public class Failure {
    private final String reason;

    public Failure(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return reason;
    }
}
