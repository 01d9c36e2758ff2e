/*
 * Shows a string resource as a toast by calling ToastUtils.
 */
package com.quavivik.hsutils;

public class HSToastUtils {

    public static void show(int resId) {
        ToastUtils.show(resId);
    }
}
