/*
 * Stores the task id, listening sub-task, group and subscription flag in singleton fields,
 * registers itself with ExerciseResultDispatcher and asks it to show the web result page for the
 * score. Each callback posts a tracker event with the sub-task id and group id. Finishing clears
 * the task and sub-task. Retrying reopens ExerciseListeningActivity with the stored values and a
 * trailing true, and analysis opens ExerciseListeningResultActivity. Unlike the choice controller,
 * the task id and sub-task are non-null parameters, so no !! is needed.
 */
package com.quavivik.hssubtask.exercise

import android.content.Context
import com.quavivik.framework.app.RunTimeManager
import com.quavivik.hsinterface.tracker.HTracker
import com.quavivik.hssubtask.exercise.api.ExerciseListeningSubtaskV2

object ExerciseListeningResultController : ExerciseResultListener {
    private var mTaskID: String? = null
    private var mListeningSubTaskV2: ExerciseListeningSubtaskV2? = null
    private var mGroupId: String? = null
    /**
     * Defaults to false and is overwritten on every show call; both activities opened below
     * receive it unchanged.
     */
    private var mIsSubscribed: Boolean = false

    /**
     * 进入听力练习结果
     */
    fun showExerciseResultWithWeb(context: Context, taskID: String, listeningSubTaskV2: ExerciseListeningSubtaskV2,
                                  groupId: String?, isSubscribed: Boolean, exerciseResultScore: String) {
        mTaskID = taskID
        mGroupId = groupId
        mListeningSubTaskV2 = listeningSubTaskV2
        mIsSubscribed = isSubscribed

        ExerciseResultDispatcher.register(this)
        ExerciseResultDispatcher.showExerciseResultWithWeb(context, taskID, listeningSubTaskV2.id, exerciseResultScore)
    }

    override fun exerciseAccomplete() {
        HTracker.getInstance().setPrePageId(RunTimeManager.instance().applicationContext, "subtask_study_finished")
                .addDataItem("subtaskid", mListeningSubTaskV2?.id)
                .addDataItem("groupid", mGroupId).post()

        // Group id and subscription flag are kept, so after this a retry or analysis would pass a
        // null task and sub-task.
        mTaskID = null
        mListeningSubTaskV2 = null
    }

    override fun exerciseAgain() {
        HTracker.getInstance().setPrePageId(RunTimeManager.instance().applicationContext, "subtask_study_again")
                .addDataItem("subtaskid", mListeningSubTaskV2?.id)
                .addDataItem("groupid", mGroupId).post()

        ExerciseListeningActivity.start(RunTimeManager.instance().applicationContext, mTaskID, mListeningSubTaskV2, mGroupId, mIsSubscribed, true)
    }

    override fun exerciseAnalysis() {
        HTracker.getInstance().setPrePageId(RunTimeManager.instance().applicationContext, "subtask_study_detail")
                .addDataItem("subtaskid", mListeningSubTaskV2?.id)
                .addDataItem("groupid", mGroupId).post()

        ExerciseListeningResultActivity.start(RunTimeManager.instance().applicationContext, mTaskID, mListeningSubTaskV2, mGroupId, mIsSubscribed)
    }

    override fun exercisePageDestroy() {
        // The only place the listener is removed; the stored fields stay until the next show call
        // or finish.
        ExerciseResultDispatcher.unregister(this)
    }

}
