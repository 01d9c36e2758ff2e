/*
 * Integer state codes 1 to 8 passed to the state listener; each download, verify and unzip step
 * has a success code and a failure code.
 */
package com.quavivik.doraemon.interf;

/**
 * The states a resource update passes through, as reported to the state listener.
 */
public final class DoraemonStatus {

    public static final int FORCE_UPDATE_NEEDED = 1;
    public static final int DOWNLOADING = 2;
    public static final int DOWNLOADED = 3;
    public static final int DOWNLOAD_FAILED = 4;
    public static final int VERIFIED = 5;
    public static final int VERIFY_FAILED = 6;
    public static final int UNZIPPED = 7;
    public static final int UNZIP_FAILED = 8;

    private DoraemonStatus() {
    }
}
