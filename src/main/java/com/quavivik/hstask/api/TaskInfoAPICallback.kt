/*
 * Wraps an optional callback so that start, success and finish events reach both the base handling
 * and the wrapped callback, with the base class first. Failures are routed differently. A failure
 * with the deletion code sends the user to a card-deleted screen for the stored task id. Other
 * failures reach the base handling only when the wrapped callback did not handle them.
 */
package com.quavivik.hstask.api

import com.quavivik.hsbase.HSBaseApplication
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hstask.api.model.TaskResult
import com.quavivik.hstask.lesson.card.CardDeleteActivity

/**
 * @param taskId use to gotoCardDeleteActivity
 * @param callback also receives every request event
 */
class TaskInfoAPICallback(val taskId: String?, val callback: HSAPICallback<TaskResult>?) : HSAPICallback<TaskResult>() {

    override fun onRequestStart() {
        super.onRequestStart()
        callback?.onRequestStart()
    }


    override fun onRequestSuccess(respModel: TaskResult, httpId: Int) {
        super.onRequestSuccess(respModel, httpId)
        callback?.onRequestSuccess(respModel, httpId)
    }

    override fun onRequestSuccess(respModel: TaskResult, httpId: Int, fromCache: Boolean) {
        super.onRequestSuccess(respModel, httpId, fromCache)
        callback?.onRequestSuccess(respModel, httpId, fromCache)
    }

    /**
     * With the deletion code, the wrapped callback's answer is overwritten. The result is false
     * after redirecting, or the base result when there is no current activity to redirect from.
     */
    override fun onRequestFail(respModel: TaskResult, httpId: Int): Boolean {
        // let the wrapped callback handle the failure first
        var ret = callback?.onRequestFail(respModel, httpId)?:false
        if (respModel.code == TASK_DELETE) {
            // task has been deleted
            if (HSBaseApplication.getInstance().currentActivity == null) {
                ret = super.onRequestFail(respModel, httpId)
            } else {
                // go to CardDeleteActivity
                CardDeleteActivity.start(HSBaseApplication.getInstance().currentActivity, taskId)
                HSBaseApplication.getInstance().currentActivity.finish()
                ret = false
            }

        } else {
            // A true from the wrapped callback ends here, so the base failure handling is skipped.
            if (ret) {
                return true
            } else {
                ret = super.onRequestFail(respModel, httpId)
            }
        }
        return ret
    }

    override fun onRequestFinish() {
        super.onRequestFinish()
        callback?.onRequestFinish()
    }

    companion object {
        private val TASK_DELETE: Int = -40976
    }
}
