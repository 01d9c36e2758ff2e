/*
 * Sends messages to android.util.Log under one default tag or a caller's own tag. All debug-level
 * aliases end in log(tag, msg) and the error aliases in error(tag, msg), while one volatile flag
 * decides whether the debug and info levels print.
 */
package com.quavivik.common.util;

import android.util.Log;

/**
 * The app's log. Debug and info lines are written only while debug is on; warnings and errors
 * always.
 */
public final class Logger {

    private static final String TAG = "Quavivik";

    /**
     * Starts as true, so debug lines print until setDebug(false) is called. It is volatile so that
     * a change made on one thread is seen by logging on other threads.
     */
    private static volatile boolean debug = true;

    private Logger() {
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (debug) {
            // String.valueOf turns a null message into "null", since Log rejects a null message.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        log(TAG, msg);
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void debug(String msg) {
        log(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void print(String msg) {
        log(TAG, msg);
    }

    public static void logMessage(String msg) {
        log(TAG, msg);
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void warn(String msg) {
        warn(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        // Not gated by the debug flag, so warnings and errors always print.
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        error(TAG, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logError(String msg) {
        error(TAG, msg);
    }
}
