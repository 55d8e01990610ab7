package com.payne.reader.bean.receive;

/**
 * Stand-in: the end of one MIL900 inventory round.
 */
public class InventoryTagEnd {
}
