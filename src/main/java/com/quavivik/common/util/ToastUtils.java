/*
 * Shows a short Toast from text or from a string resource; showResource and showToast only forward
 * to the two show overloads.
 */
package com.quavivik.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        // getText keeps any styling the string resource has.
        show(context, context.getText(resId));
    }

    public static void showResource(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }
}
