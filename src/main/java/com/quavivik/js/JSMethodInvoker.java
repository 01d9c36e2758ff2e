/*
 * Builds the call as plain text and posts it, so it runs after the caller returns, even on the
 * main thread.
 */
package com.quavivik.js;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Calls a JS function of the page with a JSON argument, on the main thread: method(json).
 */
public final class JSMethodInvoker {

    private JSMethodInvoker() {
    }

    public static void callJSMethod(final JSContext context, final String method, final String json) {
        if (context == null || TextUtils.isEmpty(method)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Example: method onResult and json {"a":1} give onResult({"a":1}); json goes in
                // as is, and a null json becomes null.
                context.evaluateJavascript(method + "(" + json + ")", null);
            }
        });
    }
}
