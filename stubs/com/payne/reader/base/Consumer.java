/*
 * Stand-in: a callback of the MIL900 reader.
 */
package com.payne.reader.base;

public interface Consumer<T> {
    void accept(T t);
}
