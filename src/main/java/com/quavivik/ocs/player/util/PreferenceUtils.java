/*
 * Static wrappers over Android SharedPreferences, with three overload families per operation. A
 * ...Default form uses the default preferences cached at class load. A Context form looks up that
 * context's default preferences on each call. A form taking an explicit SharedPreferences instance
 * does the actual work, and the other two delegate to it. Writes go through an Editor and commit
 * synchronously, returning whether the write succeeded; only putStringAsync uses apply and returns
 * nothing.
 */
package com.quavivik.ocs.player.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.quavivik.OcsConfig;

/**
 * Helpers for reading and writing SharedPreferences, either the default ones or a given instance.
 */
public final class PreferenceUtils
{

    /**
     * Read once during class initialization, so OcsConfig must already hold its context before any
     * member of this class is first touched. A later change to that context is never seen here.
     */
    private static Context appContext = OcsConfig.getInstance().getContext();

    /**
     * Cached at class load from appContext and shared by every ...Default method, so they all read
     * and write the same preferences.
     */
    private static SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(appContext);

    public static SharedPreferences getPrefs(String name)
    {
        // Mode 0 equals Context.MODE_PRIVATE, so getPrefs(name) behaves like
        // getPrefsWithMode(name, Context.MODE_PRIVATE).
        return appContext.getSharedPreferences(name, 0);
    }

    public static SharedPreferences getPrefsWithMode(String name, int mode)
    {
        return appContext.getSharedPreferences(name, mode);
    }

    public static boolean clearDefault()
    {
        return clearAll(defaultPrefs);
    }

    public static boolean clearAll(Context context)
    {
        // Each Context overload fetches the default preferences again instead of using the cached
        // defaultPrefs.
        return clearAll(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public static boolean clearAll(SharedPreferences prefs)
    {
        Editor editor = prefs.edit();

        // clear removes every key in this preferences set, not only keys written through this
        // class.
        editor.clear();

        // commit writes on the calling thread and returns false if storing failed. On the main
        // thread it blocks until the disk write ends.
        return editor.commit();
    }

    public static boolean removeDefault(String key)
    {
        return remove(defaultPrefs, key);
    }

    public static boolean remove(Context context, String key)
    {
        return remove(PreferenceManager.getDefaultSharedPreferences(context), key);
    }

    public static boolean remove(SharedPreferences prefs, String key)
    {
        Editor editor = prefs.edit();
        editor.remove(key);

        return editor.commit();
    }

    public static boolean containsDefault(String key)
    {
        return contains(defaultPrefs, key);
    }

    public static boolean contains(SharedPreferences prefs, String key)
    {
        return prefs.contains(key);
    }

    public static int getIntDefault(String key, int defValue)
    {
        return getInt(defaultPrefs, key, defValue);
    }

    public static int getInt(Context context, String key, int defValue)
    {
        return getInt(PreferenceManager.getDefaultSharedPreferences(context), key, defValue);
    }

    public static int getInt(SharedPreferences prefs, String key, int defValue)
    {
        // If the key holds a value of another type, getInt throws ClassCastException rather than
        // returning defValue. defValue is returned only when the key is absent.
        return prefs.getInt(key, defValue);
    }

    public static long getLongDefault(String key, long defValue)
    {
        return getLong(defaultPrefs, key, defValue);
    }

    public static long getLong(Context context, String key, long defValue)
    {
        return getLong(PreferenceManager.getDefaultSharedPreferences(context), key, defValue);
    }

    public static long getLong(SharedPreferences prefs, String key, long defValue)
    {
        return prefs.getLong(key, defValue);
    }

    public static String getStringDefault(String key, String defValue)
    {
        return getString(defaultPrefs, key, defValue);
    }

    public static String getString(Context context, String key, String defValue)
    {
        return getString(PreferenceManager.getDefaultSharedPreferences(context), key, defValue);
    }

    public static String getString(SharedPreferences prefs, String key, String defValue)
    {
        // defValue, which may itself be null, comes back only when the key is missing.
        return prefs.getString(key, defValue);
    }

    public static boolean getBooleanDefault(String key, boolean defValue)
    {
        return getBoolean(defaultPrefs, key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue)
    {
        return getBoolean(PreferenceManager.getDefaultSharedPreferences(context), key, defValue);
    }

    public static boolean getBoolean(SharedPreferences prefs, String key, boolean defValue)
    {
        return prefs.getBoolean(key, defValue);
    }

    public static boolean putIntDefault(String key, int value)
    {
        return putInt(defaultPrefs, key, value);
    }

    public static boolean putInt(Context context, String key, int value)
    {
        return putInt(PreferenceManager.getDefaultSharedPreferences(context), key, value);
    }

    public static boolean putInt(SharedPreferences prefs, String key, int value)
    {
        Editor editor = prefs.edit();
        editor.putInt(key, value);

        return editor.commit();
    }

    public static boolean putLongDefault(String key, long value)
    {
        return putLong(defaultPrefs, key, value);
    }

    public static boolean putLong(Context context, String key, long value)
    {
        return putLong(PreferenceManager.getDefaultSharedPreferences(context), key, value);
    }

    public static boolean putLong(SharedPreferences prefs, String key, long value)
    {
        Editor editor = prefs.edit();
        editor.putLong(key, value);

        return editor.commit();
    }

    public static boolean putStringDefault(String key, String value)
    {
        return putString(defaultPrefs, key, value);
    }

    public static void putStringAsync(String key, String value)
    {
        Editor editor = defaultPrefs.edit();
        editor.putString(key, value);
        // apply updates the in-memory values at once and writes to disk in the background. There
        // is no success result, and a failed write is not reported to the caller.
        editor.apply();
    }

    public static boolean putString(Context context, String key, String value)
    {
        return putString(PreferenceManager.getDefaultSharedPreferences(context), key, value);
    }

    public static boolean putString(SharedPreferences prefs, String key, String value)
    {
        Editor editor = prefs.edit();
        // Putting a null value acts like removing the key.
        editor.putString(key, value);

        return editor.commit();
    }

    public static boolean putBooleanDefault(String key, boolean value)
    {
        return putBoolean(defaultPrefs, key, value);
    }

    public static boolean putBoolean(Context context, String key, boolean value)
    {
        return putBoolean(PreferenceManager.getDefaultSharedPreferences(context), key, value);
    }

    public static boolean putBoolean(SharedPreferences prefs, String key, boolean value)
    {
        Editor editor = prefs.edit();
        editor.putBoolean(key, value);

        return editor.commit();
    }
}
