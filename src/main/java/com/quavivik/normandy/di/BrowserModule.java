package com.quavivik.normandy.di;

/**
 * What the app provides to the in-app browser.
 */
public class BrowserModule implements com.quavivik.browser.config.BrowserConfig.Provider {
}
