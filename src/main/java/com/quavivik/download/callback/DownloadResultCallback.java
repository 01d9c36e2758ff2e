/*
 * Codes a download request's answer carries, passed to onResult along with the task records they
 * concern.
 */
package com.quavivik.download.callback;

/**
 * The answer to a download request: {@link #OK} with the task queued, or why it was refused.
 */
public interface DownloadResultCallback<T> {

    int OK = 0;
    int NETWORK_ERROR = 2;
    int DUPLICATE = 6;
    int FILE_EXISTS = 7;
    int STORAGE_INVALID = 8;
    int STORAGE_FULL = 9;
    int BAD_URL = 10;

    boolean onResult(int code, T... items);
}
