/*
 * Writes each error report as one error-level log line under the tag ErrorReporter, joining
 * module, code and message with single spaces, e.g. "player E1 timeout".
 */
package com.quavivik.framework.report;

import android.util.Log;

/**
 * Reports a module's error (its code and message) to the app's error log.
 */
public class ErrorReporter {

    private static final ErrorReporter INSTANCE = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void report(Object context, String module, String code, String message) {
        Log.e("ErrorReporter", module + " " + code + " " + message);
    }
}
