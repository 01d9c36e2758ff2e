/*
 * Thin wrappers for setting a background resource and inflating a layout.
 */
package com.quavivik.ocs.player.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 视图工具
 */
public class ViewUtils {

    public static void setBackground(View view, int drawableRes) {
        view.setBackgroundResource(drawableRes);
    }

    /**
     * Inflated without a parent; the caller adds the view where it belongs.
     */
    public static View inflate(Context context, int layoutRes) {
        // With a null root, the layout_ attributes on the XML root element are not turned into
        // layout params.
        return LayoutInflater.from(context).inflate(layoutRes, null);
    }
}
