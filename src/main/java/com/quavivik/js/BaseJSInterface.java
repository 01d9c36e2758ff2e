/*
 * Subclasses reach the page's view through setJSCallback and the context through registerContext,
 * both needed before use; callJSMethod answers through JSCallbackUtils, which posts the call to
 * the main thread.
 */
package com.quavivik.js;

import android.content.Context;

/**
 * The base of an object a page's script calls (WebView.addJavascriptInterface): it knows the
 * page's view, to answer it, and the screen it runs in.
 */
public class BaseJSInterface {

    protected JSWebView mJSCallback;

    protected Context mContext;

    public void setJSCallback(JSWebView webView) {
        mJSCallback = webView;
    }

    public void registerContext(Context context) {
        mContext = context;
    }

    protected void callJSMethod(JSWebView webView, String callbackId, String json) {
        JSCallbackUtils.callJSMethod(webView, callbackId, json);
    }
}
