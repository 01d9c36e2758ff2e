/*
 * Both goto methods, and Router, lead into open, which turns a subtask with its task, section,
 * group and source into an ACTION_VIEW intent for this app's own package. gotoSubTask takes
 * section, group and source from the caller's options. gotoCompleteSubTask uses the task's current
 * section, no group and the LESSON source. markStartStudy only forwards to SubtaskApi.
 */
package com.quavivik.hstask.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.quavivik.hsbase.api.apimodel.BaseRequestData
import com.quavivik.hsinterface.http.HttpRequestCallback
import com.quavivik.hssubtask.SubtaskApi
import com.quavivik.hstask.api.model.SubTask
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.helper.SubtaskIntentOptions
import com.quavivik.hstask.helper.SubtaskIntentSource

/**
 * Opens a subtask's screen through the app URI of its type,
 * quavivik://com.quavivik.normandy/subtask/<type code>?taskid=&subtaskid=&sectionid=&groupid=&from=,
 * which the scheme screen hands to the subtask module's screen registered for it.
 */
object SubTaskHelper {

    const val SUBTASK = "quavivik://com.quavivik.normandy/subtask/"

    fun gotoSubTask(activity: Activity?, task: Task?, subTask: SubTask<Any>, options: SubtaskIntentOptions) {
        open(activity, task?.getID(), subTask, options.sectionId, options.groupId, options.source)
    }

    fun gotoCompleteSubTask(activity: Activity?, task: Task?, subTask: SubTask<Any>?) {
        // A null subtask opens nothing.
        if (subTask != null) {
            open(activity, task?.getID(), subTask, task?.getCurrentSection()?.getID(), null, SubtaskIntentSource.LESSON)
        }
    }

    /** Records on the server that the user started the subtask. */
    fun markStartStudy(taskId: String?, subTaskId: String?, callback: HttpRequestCallback<BaseRequestData>) {
        SubtaskApi.readingSubtask(taskId, subTaskId, callback)
    }

    internal fun open(context: Context?, taskId: String?, subTask: SubTask<Any>?, sectionId: String?, groupId: String?, source: SubtaskIntentSource) {
        // Without a context or a subtask nothing is started, so the goto methods may pass nulls.
        if (context == null || subTask == null) {
            return
        }
        // A subtask with no type gives an empty type code, and null task, section and group ids
        // become empty values, so every query parameter is present. The from parameter carries the
        // source enum's name.
        val uri = Uri.parse(SUBTASK + (subTask.getType()?.code ?: "")).buildUpon()
                .appendQueryParameter("taskid", taskId ?: "")
                .appendQueryParameter("subtaskid", subTask.getId())
                .appendQueryParameter("sectionid", sectionId ?: "")
                .appendQueryParameter("groupid", groupId ?: "")
                .appendQueryParameter("from", source.name)
                .build()
        // setPackage keeps the intent inside this app, so no other app's handler for the same URI
        // can be chosen.
        val intent = Intent(Intent.ACTION_VIEW, uri).setPackage(context.packageName)
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
