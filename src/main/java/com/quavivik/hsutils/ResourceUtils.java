/*
 * Reads colours and drawables from AppRuntime's context, passing a null theme to both resource
 * calls.
 */
package com.quavivik.hsutils;

import android.graphics.drawable.Drawable;

import com.quavivik.framework.app.AppRuntime;

/**
 * The app's resources, read without a context at hand.
 */
public class ResourceUtils {

    public static int getColor(int resId) {
        return AppRuntime.getInstance().getContext().getResources().getColor(resId, null);
    }

    public static Drawable getDrawable(int resId) {
        return AppRuntime.getInstance().getContext().getResources().getDrawable(resId, null);
    }
}
