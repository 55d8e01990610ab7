package com.payne.reader.bean.receive;

/**
 * Stand-in: a MIL900 reader command that succeeded.
 */
public class Success {
}
