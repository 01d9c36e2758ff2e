/*
 * Builds the task URI with TaskUrlHelper and starts it as a VIEW intent.
 */
package com.quavivik.hstask.helper

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Opens a task's screen through the task's app URI (TaskSchemes.TASK), which the scheme screen
 * hands to the lesson card screen.
 */
class TaskDetailHelper {
    companion object {
        fun openTaskDetail(activity: Activity?, taskId: String, isVideoTask: Boolean) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(TaskUrlHelper.buildTaskUrl(taskId)))
            // setPackage keeps the intent inside this app; a null activity starts nothing.
            activity?.startActivity(intent.setPackage(activity.packageName))
        }
    }
}
