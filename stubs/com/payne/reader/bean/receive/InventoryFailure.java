package com.payne.reader.bean.receive;

/**
 * Stand-in: a failed MIL900 inventory, with the reason.
 */
public class InventoryFailure extends Failure {
    public InventoryFailure(String reason) {
        super(reason);
    }
}
