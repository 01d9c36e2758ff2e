/*
 * Holds constants only: TAB_DOWNLOADED is one value that KEY_TAB can hold in a screen's extras.
 */
package com.quavivik.hsinterface.download;

/**
 * Extras of the screens the downloads open: KEY_TAB names the downloads tab a screen comes from.
 */
public class DownloadExtraKeys {

    public static final String KEY_TAB = "tab";

    public static final String TAB_DOWNLOADED = "downloaded";
}
