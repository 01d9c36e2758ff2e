/*
 * Static shortcuts that read and write string settings through PrefsClient. They fetch the Context
 * from AppRuntime on every call, so AppRuntime must hold a context before any use.
 */
package com.quavivik.framework.preference;

import com.quavivik.common.prefs.PrefsClient;
import com.quavivik.framework.app.AppRuntime;

/**
 * The app's settings ({@link PrefsClient}) without a Context at hand.
 */
public final class PreferenceHelper {

    private PreferenceHelper() {
    }

    public static String getString(String key, String defaultValue) {
        return PrefsClient.getInstance(AppRuntime.getInstance().getContext()).getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        PrefsClient.getInstance(AppRuntime.getInstance().getContext()).putString(key, value);
    }
}
