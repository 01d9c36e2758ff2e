package com.quavivik.browser;

/**
 * Hears the life of a page that a caller opened in the in-app browser (through the options it
 * opened the page with): the page's screen is gone.
 */
public interface WebViewCallback {

    void onPageDestroy();
}
