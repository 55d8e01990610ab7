package com.payne.reader.base;

/**
 * Stand-in: a callback of the MIL900 reader.
 */
public interface Consumer<T> {
    void accept(T t);
}
