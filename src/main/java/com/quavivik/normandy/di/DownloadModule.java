package com.quavivik.normandy.di;

/**
 * What the app provides to downloads.
 */
public class DownloadModule implements com.quavivik.hsinterface.download.DownloadProxy.Provider {
}
