/*
 * A JSWebView that also holds one boolean option a page can set.
 */
package com.quavivik.browser.view;

import android.content.Context;
import android.util.AttributeSet;

import com.quavivik.js.JSWebView;

/**
 * The in-app browser's web view; a page may turn its own option flag on and off.
 */
public class HJWebView extends JSWebView {

    private boolean flag;

    public HJWebView(Context context) {
        super(context);
    }

    /**
     * This constructor is the one used when the view is inflated from a layout.
     */
    public HJWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the value.
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
