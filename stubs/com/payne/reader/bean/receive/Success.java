/*
 * Stand-in: a MIL900 reader command that succeeded.
 */
package com.payne.reader.bean.receive;

public class Success {
}
