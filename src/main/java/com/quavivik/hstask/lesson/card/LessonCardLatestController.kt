/*
 * Checks whether a task's lesson cards changed since the last check, keeping a last-seen time per
 * task through LatestSubtaskHelper. Later checks fetch the latest subtask, store its time as the
 * new mark, compare it with the old one and report through mOnResultCallback.
 */
package com.quavivik.hstask.lesson.card

import android.text.TextUtils

import com.quavivik.common.util.TimeUtils
import com.quavivik.hsinterface.http.HttpRequestCallback
import com.quavivik.hstask.api.model.SubTask
import com.quavivik.hstask.helper.LatestSubtaskHelper
import com.quavivik.hstask.lesson.LessonAPI
import com.quavivik.hstask.lesson.card.model.LatestSubtaskResult
import com.quavivik.hsutils.CollectionUtils
import com.quavivik.hsutils.HJTimeUtils

class LessonCardLatestController {
    var lastUpdatedSubTask: SubTask<Any>? = null
    var mLastTimeStr: String? = null
    var lastUpdatedSelectionId: String = ""
    /**
     * This is a no-op until set. It runs only when the response holds at least one subtask.
     */
    var mOnResultCallback: () -> Unit = {}

    fun checkTaskUpdateTips(taskId: String?) {
        // Cleared first so that a result from an earlier check cannot survive.
        lastUpdatedSubTask = null
        mLastTimeStr = LatestSubtaskHelper.getLastTimeStr(taskId)
        if (TextUtils.isEmpty(mLastTimeStr)) {
            // With no stored time, this records the current time and skips the request, so a first
            // check reports nothing.
            LatestSubtaskHelper.saveLastTime(taskId, TimeUtils.formatTime(HJTimeUtils.toDate(System.currentTimeMillis()), "yyyy-MM-dd'T'HH:mm:ss"))
        } else {
            LessonAPI.getLatestLessonCard(taskId, object : HttpRequestCallback<LatestSubtaskResult>() {
                override fun onSuccess(data: LatestSubtaskResult, code: Int, cache: Boolean) {
                    super.onSuccess(data, code, cache)
                    data.data?.let {
                        if (!CollectionUtils.isEmpty(it.subtasks)) {
                            // Saved before the comparison, so the next check measures from this
                            // update.
                            LatestSubtaskHelper.saveLastTime(taskId, it.subtasks[0].updated_at)
                            // Only a strictly later time counts; an equal time leaves
                            // lastUpdatedSubTask null.
                            if (HJTimeUtils.getTimesToLong(it.subtasks[0].updated_at).compareTo((HJTimeUtils.getTimesToLong(mLastTimeStr))) > 0) {
                                lastUpdatedSubTask = it.subtasks[0].subTask
                            }
                            lastUpdatedSelectionId = it.id
                            // Fires whether or not the subtask was newer; a null
                            // lastUpdatedSubTask means nothing new.
                            mOnResultCallback()
                        }
                    }
                }
            })
        }
    }
}
