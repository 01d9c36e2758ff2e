/*
 * Holds constants for download tasks; the class cannot be instantiated.
 */
package com.quavivik.common.storage;

/**
 * Default values of a download task.
 */
public final class DownloadDefaults {

    /** The priority of a task that asks for none. */
    public static final int DEFAULT_PRIORITY = 0;

    private DownloadDefaults() {
    }
}
