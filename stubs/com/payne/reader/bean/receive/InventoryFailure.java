/*
 * Stand-in: a failed MIL900 inventory, with the reason.
 */
package com.payne.reader.bean.receive;

public class InventoryFailure extends Failure {
    public InventoryFailure(String reason) {
        super(reason);
    }
}
