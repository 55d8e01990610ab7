/*
 * Stand-in: the end of one MIL900 inventory round.
 */
package com.payne.reader.bean.receive;

public class InventoryTagEnd {
}
