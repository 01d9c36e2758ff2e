/*
 * Forwards unchanged to PreferenceHelper's boolean settings; values are shared with KeyValueStore
 * and PreferenceHelper under the same key.
 */
package com.quavivik.hsinterface.store;

import com.quavivik.hsinterface.preference.PreferenceHelper;

/**
 * The app's settings; PreferenceHelper keeps them.
 */
public class PreferenceStore {

    public static boolean getBoolean(String key, boolean defaultValue) {
        return PreferenceHelper.getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        PreferenceHelper.putBoolean(key, value);
    }
}
