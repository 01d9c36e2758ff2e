/*
 * Forwards straight to PreferenceHelper's boolean settings, so a key written here is the same
 * setting that PreferenceStore and PreferenceHelper read under that key.
 */
package com.quavivik.hsinterface.store;

import com.quavivik.hsinterface.preference.PreferenceHelper;

/**
 * Flags kept under a key in the app's settings. The last argument (whether the value is shared
 * by all users) leaves the key as given: the callers' keys name their user themselves.
 */
public class KeyValueStore {

    public static boolean getBoolean(String key, boolean defaultValue, boolean shared) {
        return PreferenceHelper.getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value, boolean shared) {
        PreferenceHelper.putBoolean(key, value);
    }
}
