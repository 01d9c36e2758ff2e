/*
 * Stores the task id, sub-task and group of a choice exercise in singleton fields, registers
 * itself with ExerciseResultDispatcher and asks it to show the web result page for the given
 * score. Each result callback posts a tracker event carrying the sub-task id and group id.
 * Finishing clears the task and sub-task, retrying reopens ExerciseChoiceActivity with the
 * sub-task id and a trailing true, and analysis opens it with the whole sub-task.
 * showExerciseResultWithWeb must run first, because the callbacks read the fields it stores.
 */
package com.quavivik.hssubtask.exercise

import android.content.Context
import com.quavivik.framework.app.RunTimeManager
import com.quavivik.hsinterface.tracker.HTracker
import com.quavivik.hssubtask.exercise.model.ExerciseSubTask

/**
 * Being an object, one set of fields serves every result page, so a second show call overwrites
 * the first page's task before its callbacks run.
 */
object ExerciseChoiceResultController : ExerciseResultListener {
    private var mTaskID: String? = null
    private var mSubTask: ExerciseSubTask? = null
    private var mGroupId: String? = null

    fun showExerciseResultWithWeb(context: Context, taskID: String?, subTask: ExerciseSubTask?, exerciseResultScore: String, groupId: String?) {
        mTaskID = taskID
        mSubTask = subTask
        mGroupId = groupId

        ExerciseResultDispatcher.register(this)
        // subTask must be non-null: the !! throws otherwise, and by then the fields are already
        // stored and the listener registered.
        ExerciseResultDispatcher.showExerciseResultWithWeb(context, taskID, subTask!!.id, exerciseResultScore)
    }

    override fun exerciseAccomplete() {
        HTracker.getInstance().setPrePageId(RunTimeManager.instance().applicationContext, "subtask_study_finished")
                .addDataItem("subtaskid", mSubTask?.id)
                .addDataItem("groupid", mGroupId).post()

        // mGroupId is not cleared, so it stays until the next show call replaces it.
        mTaskID = null
        mSubTask = null
    }

    override fun exerciseAgain() {
        HTracker.getInstance().setPrePageId(RunTimeManager.instance().applicationContext, "subtask_study_again")
                .addDataItem("subtaskid", mSubTask?.id)
                .addDataItem("groupid", mGroupId).post()

        ExerciseChoiceActivity.start(RunTimeManager.instance().applicationContext, mTaskID, mSubTask?.id, mGroupId, true)
    }

    override fun exerciseAnalysis() {
        HTracker.getInstance().setPrePageId(RunTimeManager.instance().applicationContext, "subtask_study_detail")
                .addDataItem("subtaskid", mSubTask?.id)
                .addDataItem("groupid", mGroupId).post()

        ExerciseChoiceActivity.start(RunTimeManager.instance().applicationContext, mTaskID, mSubTask)
    }

    override fun exercisePageDestroy() {
        // This is the only place the listener is removed; the stored fields are left as they are.
        ExerciseResultDispatcher.unregister(this)
    }


}
