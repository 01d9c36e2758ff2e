/*
 * Receives one data result tagged with an int type and an int array of keys.
 */
package com.quavivik.ocs.playv5.listener;

public interface DataCallback {

    void onDataResult(int type, int[] keys, Object response);
}
