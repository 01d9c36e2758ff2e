/*
 * onCreate asks ExerciseListeningAPI for the exercise's detail. It then puts a SimpleAudioPanel
 * for the subtask's audio URL into the audio slot and the questions below it, and shows Submit.
 * Submitting scores the checked answers through ExerciseQuestionsHelper, sends the completion
 * request, and passes the score, group and subscribed flag to the result controller before
 * finishing. The companion's intent builder takes the screen class, so
 * ExerciseListeningResultActivity is launched with the same extras.
 */
package com.quavivik.hssubtask.exercise

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.quavivik.hjaudioplayer.service.AudioItemModel
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hssubtask.BaseSubtaskActivity
import com.quavivik.hssubtask.R
import com.quavivik.hssubtask.SubtaskApi
import com.quavivik.hssubtask.exercise.api.ExerciseListeningAPI
import com.quavivik.hssubtask.exercise.api.ExerciseListeningSubtaskV2
import com.quavivik.hssubtask.exercise.api.ExerciseListeningSubtaskV2DetailResult
import com.quavivik.hstask.api.model.TaskResult
import com.quavivik.normandy.view.SimpleAudioPanel

/**
 * A listening exercise (extras taskid, subtaskid, groupid, subscribed): its audio in the inline
 * audio panel and its questions, from the subtask's offline file or the server. Submitted, the
 * subtask is marked complete and the result page shows the score.
 */
class ExerciseListeningActivity : BaseSubtaskActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exercise)
        val questions = findViewById<LinearLayout>(R.id.exercise_questions)
        // Missing ids are sent as empty strings rather than null.
        ExerciseListeningAPI.getListeningData(mTaskID ?: "", mSubtaskID ?: "", object : HSAPICallback<ExerciseListeningSubtaskV2DetailResult>() {
            override fun onSuccess(data: ExerciseListeningSubtaskV2DetailResult, statusCode: Int, fromCache: Boolean) {
                // Without data nothing is shown or bound.
                val subtask = data.data ?: return
                title = subtask.title
                val audio = AudioItemModel()
                audio.setTitle(subtask.title)
                // A subtask without cmsData passes a null audio URL to the panel.
                audio.setAudioUrl(subtask.cmsData?.audioUrl)
                val panel = SimpleAudioPanel(this@ExerciseListeningActivity)
                panel.bindAudio(audio)
                // The audio slot is cleared first, as show clears the questions, so a repeated
                // successful answer rebuilds the screen rather than stacking a second panel.
                findViewById<FrameLayout>(R.id.exercise_audio).apply { removeAllViews(); addView(panel) }
                ExerciseQuestionsHelper.show(questions, subtask.questions.orEmpty(), false)
                val submit = findViewById<View>(R.id.exercise_submit)
                submit.visibility = View.VISIBLE
                // Scoring happens at tap time, against the options checked then.
                submit.setOnClickListener { submit(subtask, ExerciseQuestionsHelper.score(questions, subtask.questions.orEmpty())) }
            }
        })
    }

    private fun submit(subtask: ExerciseListeningSubtaskV2, score: Int) {
        // Completion is requested without waiting for its answer; the result page opens and this
        // screen finishes at once.
        SubtaskApi.completeSubTask(mTaskID, mSubtaskID, HSAPICallback<TaskResult>())
        ExerciseListeningResultController.showExerciseResultWithWeb(this, mTaskID ?: "", subtask, intent.getStringExtra("groupid"),
                intent.getBooleanExtra("subscribed", false), score.toString())
        finish()
    }

    companion object {

        fun start(context: Context, taskId: String?, subtask: ExerciseListeningSubtaskV2?, groupId: String?, isSubscribed: Boolean, again: Boolean) {
            context.startActivity(intent(context, ExerciseListeningActivity::class.java, taskId, subtask, groupId, isSubscribed).putExtra("again", again))
        }

        /** The intent of a listening exercise screen, for the screen class given. */
        fun intent(context: Context, screen: Class<out Activity>, taskId: String?, subtask: ExerciseListeningSubtaskV2?, groupId: String?,
                   isSubscribed: Boolean): Intent {
            // The subtask's id is read here, so a null subtask gives a null subtaskid extra.
            val intent = Intent(context, screen)
                    .putExtra("taskid", taskId)
                    .putExtra("subtaskid", subtask?.id)
                    .putExtra("groupid", groupId)
                    .putExtra("subscribed", isSubscribed)
            // Starting from a context that is not an Activity requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            return intent
        }
    }
}
