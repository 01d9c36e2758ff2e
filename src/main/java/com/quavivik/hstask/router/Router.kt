/*
 * Uses the task id carried in the intent info and falls back to the task's own id only when that
 * is null or empty. The subtask always opens with no group.
 */
package com.quavivik.hstask.router

import android.content.Context
import com.quavivik.hstask.api.model.SubTask
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.helper.TaskIntentInfo
import com.quavivik.hstask.manager.SubTaskHelper

/**
 * Opens the task module's screens from a menu: a subtask of a task's section.
 */
object Router {

    fun openSubtask(context: Context, task: Task?, subTask: SubTask<Any>?, info: TaskIntentInfo) {
        val taskId = if (info.taskId.isNullOrEmpty()) task?.getID() else info.taskId
        SubTaskHelper.open(context, taskId, subTask, info.sectionId, null, info.source)
    }
}
