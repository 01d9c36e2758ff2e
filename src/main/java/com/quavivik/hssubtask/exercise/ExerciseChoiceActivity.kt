/*
 * onCreate fetches the subtask's detail by the inherited mTaskID and mSubtaskID, then
 * ExerciseQuestionsHelper lays out the questions. Outside analysis mode a Submit button scores the
 * checked answers; submit then requests completion, hands the score to the result controller and
 * closes the screen. The companion builds two launch intents: one for answering, which carries the
 * group and retry extras, and one for analysis.
 */
package com.quavivik.hssubtask.exercise

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.http.HSAPIClient
import com.quavivik.hsinterface.http.HSAPIGetRequest
import com.quavivik.hssubtask.ApiUtil
import com.quavivik.hssubtask.BaseSubtaskActivity
import com.quavivik.hssubtask.R
import com.quavivik.hssubtask.SubtaskApi
import com.quavivik.hssubtask.exercise.model.ExerciseSubTask
import com.quavivik.hstask.api.model.TaskResult

/**
 * A choice exercise (extras taskid, subtaskid, groupid): its questions, loaded from the subtask's
 * detail, answered and submitted; the subtask is then marked complete and the result page shows
 * the score. With "analysis" the questions show their right answers instead.
 */
class ExerciseChoiceActivity : BaseSubtaskActivity() {

    /**
     * Gives the HTTP client a concrete class to parse the response's data into an ExerciseSubTask.
     */
    class Result : BaseRequestSingleData<ExerciseSubTask>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exercise)
        val analysis = intent.getBooleanExtra("analysis", false)
        val questions = findViewById<LinearLayout>(R.id.exercise_questions)
        /**
         * String.format fills each %s with an id, so a null id becomes the text "null" in the
         * path.
         */
        val request = HSAPIGetRequest(ApiUtil.getBaseUrl(), String.format("/api/v1/tasks/%s/subtasks/%s", mTaskID, mSubtaskID), ApiUtil.getUserToken())
        HSAPIClient.request(request, Result::class.java, object : HSAPICallback<Result>() {
            override fun onRequestSuccess(data: Result, statusCode: Int) {
                // A response without data ends here, leaving the screen with no questions and no
                // Submit button.
                val subTask = data.data ?: return
                title = subTask.title
                ExerciseQuestionsHelper.show(questions, subTask.questions.orEmpty(), analysis)
                if (!analysis) {
                    val submit = findViewById<android.view.View>(R.id.exercise_submit)
                    submit.visibility = android.view.View.VISIBLE
                    // The score is read when Submit is tapped, not when the listener is set, so it
                    // counts the answers checked at that moment.
                    submit.setOnClickListener { submit(subTask, ExerciseQuestionsHelper.score(questions, subTask.questions.orEmpty())) }
                }
            }
        })
    }

    private fun submit(subTask: ExerciseSubTask, score: Int) {
        // The completion request has a callback with no overrides, so nothing waits for it; the
        // result page opens and this screen finishes right away.
        SubtaskApi.completeSubTask(mTaskID, mSubtaskID, HSAPICallback<TaskResult>())
        ExerciseChoiceResultController.showExerciseResultWithWeb(this, mTaskID, subTask, score.toString(), intent.getStringExtra("groupid"))
        finish()
    }

    companion object {

        fun start(context: Context, taskId: String?, subtaskId: String?, groupId: String?, again: Boolean) {
            context.startActivity(intent(context, taskId, subtaskId).putExtra("groupid", groupId).putExtra("again", again))
        }

        /** The exercise's analysis. */
        fun start(context: Context, taskId: String?, subTask: ExerciseSubTask?) {
            context.startActivity(intent(context, taskId, subTask?.id).putExtra("analysis", true))
        }

        private fun intent(context: Context, taskId: String?, subtaskId: String?): Intent {
            val intent = Intent(context, ExerciseChoiceActivity::class.java)
                    .putExtra("taskid", taskId)
                    .putExtra("subtaskid", subtaskId)
            // A context that is not an Activity has no task to start into, so Android requires
            // FLAG_ACTIVITY_NEW_TASK there.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            return intent
        }
    }
}
