/*
 * A WebView that is also a JSContext and adds nothing else; its three constructors pass straight
 * to WebView's, so it can be built in code or inflated from a layout with attributes.
 */
package com.quavivik.js;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView whose page talks to the app through JS handlers; the handlers answer it through
 * {@link JSCallbackUtils}.
 */
public class JSWebView extends WebView implements JSContext {

    public JSWebView(Context context) {
        super(context);
    }

    public JSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JSWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
