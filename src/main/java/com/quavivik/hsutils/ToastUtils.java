/*
 * Shows toasts without a context at hand, through AppRuntime's context and the common library's
 * ToastUtils.
 */
package com.quavivik.hsutils;

import com.quavivik.framework.app.AppRuntime;

/**
 * Short toasts on the app's context. HSToastUtils is another name for it.
 */
public class ToastUtils {

    public static void show(int resId) {
        com.quavivik.common.util.ToastUtils.show(AppRuntime.getInstance().getContext(), resId);
    }

    public static void show(String text) {
        com.quavivik.common.util.ToastUtils.show(AppRuntime.getInstance().getContext(), text);
    }
}
