/*
 * Reads and writes through the PrefsClient of the app's context, fetched again on every call, so
 * it works from anywhere once AppRuntime holds a context. Only the string methods can be per-user;
 * int and boolean keys are shared by all accounts.
 */
package com.quavivik.hsinterface.preference;

import com.quavivik.common.prefs.PrefsClient;
import com.quavivik.framework.app.AppRuntime;
import com.quavivik.hsibusiness.account.AccountHammer;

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

    /** A text setting; perUser keeps it for the signed-in user only. */
    public static String getString(String key, String defaultValue, boolean perUser) {
        return prefs().getString(key(key, perUser), defaultValue);
    }

    public static void putString(String key, String value, boolean perUser) {
        prefs().putString(key(key, perUser), value);
    }

    private static String key(String key, boolean perUser) {
        // The user id is appended at call time: key "theme" with user id 42 becomes "theme_42", so
        // a different signed-in user reads a different setting.
        return perUser ? key + "_" + AccountHammer.getInstance().getUserId() : key;
    }
}
