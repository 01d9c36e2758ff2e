package com.quavivik.hsinterface.preference;

import com.quavivik.common.prefs.PrefsClient;
import com.quavivik.framework.app.AppRuntime;

/**
 * The app's settings ({@link PrefsClient}) without a Context at hand.
 */
public class PreferenceHelper {

    private static PrefsClient prefs() {
        return PrefsClient.getInstance(AppRuntime.getInstance().getContext());
    }

    public static int getInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        prefs().putInt(key, value);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().putBoolean(key, value);
    }
}
