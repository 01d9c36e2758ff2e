/*
 * Receives a query's result code and the array of tasks it matched.
 */
package com.quavivik.download.callback;

/**
 * Gets the tasks a query found (code 0 is success).
 */
public interface QueryCallback<T> {
    boolean onResult(int code, T[] items);
}
