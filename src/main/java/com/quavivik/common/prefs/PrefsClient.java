/*
 * Wraps one private SharedPreferences file with typed getters and setters. Each put edits a single
 * key and saves it with apply.
 */
package com.quavivik.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key/value settings, kept in one SharedPreferences file.
 */
public class PrefsClient {

    private static final String NAME = "quavivik_prefs";

    private final SharedPreferences preferences;

    private PrefsClient(Context context) {
        // Uses the application context so the client does not hold on to an activity passed in as
        // the context.
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Creates a new wrapper on every call. Android returns the same SharedPreferences object for a
     * given name within a process, so all wrappers see one another's writes.
     */
    public static PrefsClient getInstance(Context context) {
        return new PrefsClient(context);
    }

    /**
     * Returns defaultValue when the key is absent. Reading a key that was stored as another type
     * throws ClassCastException, and this holds for every getter here.
     */
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get sees the value even before it is saved.
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
