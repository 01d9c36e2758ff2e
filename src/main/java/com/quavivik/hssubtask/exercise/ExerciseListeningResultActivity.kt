/*
 * onCreate shows the lyric container, puts one IntensiveListeningLrcFragment into it, and sends
 * two requests without waiting between them. The exercise detail fills the questions in analysis
 * mode. The listening detail feeds the fragment and then asks for the user's intensive-listening
 * record, answered through a callback that ExerciseApiCallbackManager creates. The screen is
 * started through ExerciseListeningActivity's intent builder, so its extras are the same.
 */
package com.quavivik.hssubtask.exercise

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hssubtask.BaseSubtaskActivity
import com.quavivik.hssubtask.R
import com.quavivik.hssubtask.exercise.api.ExerciseListeningAPI
import com.quavivik.hssubtask.exercise.api.ExerciseListeningSubtaskV2
import com.quavivik.hssubtask.exercise.api.ExerciseListeningSubtaskV2DetailResult
import com.quavivik.hssubtask.listening.ListeningApi
import com.quavivik.hssubtask.listening.helper.ExerciseApiCallbackManager
import com.quavivik.hssubtask.listening.model.IntensiveListeningSubTaskRecordResult
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2DetailResult
import com.quavivik.hssubtask.listening.view.data.ListenDataProvider
import com.quavivik.hssubtask.listening.view.fragment.IntensiveListeningLrcFragment

/**
 * A listening exercise's analysis: its questions with the right answers, and the audio's text
 * (intensive listening lyric), which stays locked until the user's record of the exercise arrives.
 */
class ExerciseListeningResultActivity : BaseSubtaskActivity() {

    /**
     * Created together with the activity, so the fragment placed in the container is the same
     * instance that receives the listening data later.
     */
    private val lrcFragment = IntensiveListeningLrcFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exercise)
        findViewById<View>(R.id.exercise_lrc_container).visibility = View.VISIBLE
        // commitNow attaches the fragment synchronously, so it is in place before either request
        // can answer.
        supportFragmentManager.beginTransaction().replace(R.id.exercise_lrc_container, lrcFragment).commitNow()
        val taskId = mTaskID ?: ""
        val subtaskId = mSubtaskID ?: ""
        // Passing analysis true disables the options and checks the right one.
        ExerciseListeningAPI.getListeningData(taskId, subtaskId, object : HSAPICallback<ExerciseListeningSubtaskV2DetailResult>() {
            override fun onSuccess(data: ExerciseListeningSubtaskV2DetailResult, statusCode: Int, fromCache: Boolean) {
                val subtask = data.data ?: return
                title = subtask.title
                ExerciseQuestionsHelper.show(findViewById<LinearLayout>(R.id.exercise_questions), subtask.questions.orEmpty(), true)
            }
        })
        ListeningApi.loadSubTaskDetail(taskId, subtaskId, object : HSAPICallback<ListeningSubtaskV2DetailResult>() {
            override fun onSuccess(data: ListeningSubtaskV2DetailResult, statusCode: Int, fromCache: Boolean) {
                // Once the screen is finishing, a late answer neither updates the fragment nor
                // starts the record request.
                if (!isFinishing) {
                    lrcFragment.setListenDataData(ListenDataProvider(data))
                    // The record request is sent only after the listening detail has arrived, so
                    // it always follows setListenDataData.
                    ListeningApi.loadIntensiveRecord(taskId, subtaskId, ExerciseApiCallbackManager.getInstance().createCallback<IntensiveListeningSubTaskRecordResult>())
                }
            }
        })
    }

    companion object {

        fun start(context: Context, taskId: String?, subtask: ExerciseListeningSubtaskV2?, groupId: String?, isSubscribed: Boolean) {
            context.startActivity(ExerciseListeningActivity.intent(context, ExerciseListeningResultActivity::class.java, taskId, subtask, groupId, isSubscribed))
        }
    }
}
