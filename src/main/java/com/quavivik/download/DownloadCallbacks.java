/*
 * DownloadManager's query and delete always report code 0, with the matching tasks as the array,
 * which is empty when none matched.
 */
package com.quavivik.download;

/**
 * The answers of DownloadManager: a result code (0 is success) and the tasks concerned.
 */
public final class DownloadCallbacks {

    private DownloadCallbacks() {
    }

    public interface QueryCallback<T> {
        boolean onResult(int code, T[] items);
    }

    public interface DeleteCallback<T> {
        boolean onResult(int code, T[] items);
    }
}
