/*
 * JSMethodInvoker runs its built call through this, passing a null callback so the result is
 * discarded.
 */
package com.quavivik.js;

import android.webkit.ValueCallback;

/**
 * Where a page's script runs: JS methods are called in it (a JSWebView is one).
 */
public interface JSContext {

    void evaluateJavascript(String script, ValueCallback<String> resultCallback);
}
