package com.quavivik.js.handler;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSWebView;

/**
 * Handles one call of a page; it answers, where it does, through the callback id.
 */
public interface JSHandler {

    <D extends BaseJSModelData> void process(Context context, D data, String callbackId, JSWebView webView);
}
