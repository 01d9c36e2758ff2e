/*
 * A process-wide holder for the Provider the app hands in at start; getInstance returns the single
 * instance, and setProvider replaces any Provider set before.
 */
package com.quavivik.browser.config;

/**
 * The in-app browser's link to the app: the app hands in its provider (normandy's BrowserModule)
 * at start.
 */
public class BrowserConfig {

    private static final BrowserConfig INSTANCE = new BrowserConfig();

    /** What the app provides to the browser; the browser parts that call it add its members. */
    public interface Provider {
    }

    /**
     * Stays null until the app calls setProvider.
     */
    private Provider provider;

    public static BrowserConfig getInstance() {
        return INSTANCE;
    }

    public void setProvider(Provider provider) {
        this.provider = provider;
    }
}
