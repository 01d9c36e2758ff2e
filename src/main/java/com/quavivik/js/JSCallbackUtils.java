/*
 * Passes straight to JSMethodInvoker, so the answer is posted to the main thread and a null view
 * or empty id does nothing.
 */
package com.quavivik.js;

/**
 * Answers a page's call: the callback id the page gave is the name of its JS function.
 */
public final class JSCallbackUtils {

    private JSCallbackUtils() {
    }

    public static void callJSMethod(JSWebView webView, String callbackId, String json) {
        JSMethodInvoker.callJSMethod(webView, callbackId, json);
    }
}
