/*
 * Builds app URIs for task screens from the scheme constants.
 */
package com.quavivik.hstask.helper;

import android.net.Uri;

/**
 * App URIs of the task module's screens.
 */
public class TaskUrlHelper {

    /** The URI that opens the task's screen, e.g. quavivik://com.quavivik.normandy/task?taskid=12. */
    public static String buildTaskUrl(String taskId) {
        // Uri.encode escapes the id, e.g. "a b" becomes "a%20b".
        return TaskSchemes.TASK + "?taskid=" + Uri.encode(taskId);
    }
}
