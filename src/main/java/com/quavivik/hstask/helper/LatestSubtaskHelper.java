/*
 * Stores and reads one time string per task, under a key made of a fixed prefix and the task id,
 * e.g. LATEST_SUBTASK_TIME_12 for task 12.
 */
package com.quavivik.hstask.helper;

import com.quavivik.hsinterface.preference.PreferenceHelper;

/**
 * The time a task's newest subtask update was last seen (text as the server writes it), kept per
 * task in the app's settings.
 */
public class LatestSubtaskHelper {

    private static final String KEY_PREFIX = "LATEST_SUBTASK_TIME_";

    public static String getLastTimeStr(String taskId) {
        // Null when nothing has been saved for the task.
        return PreferenceHelper.getString(KEY_PREFIX + taskId, null, false);
    }

    public static void saveLastTime(String taskId, String time) {
        PreferenceHelper.putString(KEY_PREFIX + taskId, time, false);
    }
}
