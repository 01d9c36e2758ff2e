/*
 * Opens an OCS lesson from a subtask URI without showing anything: onCreate reads the "taskid" and
 * "subtaskid" extras, requests the task and finishes right away, without waiting for the answer.
 */
package com.quavivik.hssubtask.ocs.view

import android.app.Activity
import android.os.Bundle
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hssubtask.ocs.OCSHelper
import com.quavivik.hstask.api.TaskApi
import com.quavivik.hstask.api.model.TaskResult

/**
 * The screen of an OCS subtask's URI (SubtaskSchemes, .../subtask/ocs?taskid=&subtaskid=): it
 * fetches the task with its subtasks and hands the subtask's courseware to OCSHelper.startOCS.
 */
class OCSSubtaskActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val subtaskId = intent.getStringExtra("subtaskid")
        TaskApi.getTaskInfo(intent.getStringExtra("taskid"), true, true, object : HSAPICallback<TaskResult>() {
            override fun onRequestSuccess(data: TaskResult, statusCode: Int, fromCache: Boolean) {
                val task = data.getData() ?: return
                // Null section or subtask lists count as empty. If no subtask has that id, nothing
                // opens, just as when the task is null above.
                val subtask = task.getTaskSections()?.flatMap { it.getSubtasks() ?: emptyList() }?.firstOrNull { it.getId() == subtaskId }
                if (subtask != null) {
                    OCSHelper.startOCS(task, subtask)
                }
            }
        })
        finish()
    }
}
