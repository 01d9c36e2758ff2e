package com.quavivik.hssubtask.listening.helper

import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hssubtask.SubtaskApi
import com.quavivik.hssubtask.listening.AudioPlayItemHelper
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2
import com.quavivik.hstask.api.model.TaskResult

/**
 * What follows a listening subtask played to its end: the subtask is marked complete on the
 * server (once per user: later plays skip it), and the completion flag is kept on success.
 */
class ListeningPlayCompletionCallback {

    fun onPlayComplete(item: ListeningSubtaskV2) {
        if (AudioPlayItemHelper.hasSubTaskCompleted(item)) {
            return
        }
        SubtaskApi.completeSubTask(item.task.id, item.id, object : HSAPICallback<TaskResult>() {
            override fun onRequestSuccess(data: TaskResult, statusCode: Int) {
                AudioPlayItemHelper.saveSubTaskCompleted(item)
            }
        })
    }
}
