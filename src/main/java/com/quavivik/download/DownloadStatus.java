/*
 * Task states as stored in the status column and compared throughout the download package.
 */
package com.quavivik.download;

/**
 * The states of a download task.
 */
public class DownloadStatus {
    public static final int STATUS_PENDING = 190;
    public static final int STATUS_RUNNING = 192;
    public static final int STATUS_PAUSED = 193;
    public static final int STATUS_FAILED = 196;
    public static final int STATUS_COMPLETED = 197;
}
