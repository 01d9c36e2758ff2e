/*
 * One shared instance keeps the Provider last passed to setProvider; a later call replaces it,
 * null clears it, and the value is not checked.
 */
package com.quavivik.hsinterface.download;

/**
 * Holds the app's provider of downloads for the modules; the app hands it in at start.
 */
public class DownloadProxy {

    public static final DownloadProxy INSTANCE = new DownloadProxy();

    /** What the app provides; the modules that call it add its members. */
    public interface Provider {
    }

    private Provider provider;

    public void setProvider(Provider provider) {
        this.provider = provider;
    }
}
