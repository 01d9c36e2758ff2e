/*
 * Lyrics fragment for intensive listening that guards center-line taps the same way and shows a
 * lock view until the subtask is complete or an exercise record with content arrives. It listens
 * to ExerciseApiCallbackManager from onCreateView to onDestroy. Successful responses update the
 * stored result and the lock. setListenDataData recomputes the lock from the provider's status and
 * the stored result.
 */
package com.quavivik.hssubtask.listening.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavivik.content.listening.fragment.ListeningLrcFragment
import com.quavivik.content.listening.manager.ListeningPlayManager
import com.quavivik.content.listening.model.HSListenDataProvider
import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData
import com.quavivik.hssubtask.listening.ListeningNetworkHelper
import com.quavivik.hssubtask.listening.helper.ExerciseApiCallbackManager
import com.quavivik.hssubtask.listening.model.IntensiveListeningSubTaskRecordResult
import com.quavivik.hssubtask.listening.view.data.ListenDataProvider
import com.quavivik.hstask.api.model.SubTask

class IntensiveListeningLrcFragment : ListeningLrcFragment(), ExerciseApiCallbackManager.ExerciseRequestListener {

    private var mSubtaskID: String? = null

    private var mTaskID: String? = null

    private var mExerciseResult: IntensiveListeningSubTaskRecordResult? = null

    public override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                                     savedInstanceState: Bundle?): View? {
        // Registration here is paired with removal in onDestroy, so exercise responses reach this
        // fragment only in between.
        ExerciseApiCallbackManager.getInstance().addListener(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        ExerciseApiCallbackManager.getInstance().removeListener(this)
    }

    override fun centerLineViewClick() {
        if (ListeningPlayManager.getInstance().currentPlayingAudioItemModel != null) {
            if (ListeningNetworkHelper.isAudioCanPlay(mTaskID, mSubtaskID,
                            ListeningPlayManager.getInstance().currentPlayingAudioItemModel.netUri)) {
                super.centerLineViewClick()
            } else {
                // 不能直接播放时，由回调决定是否继续播放
                ListeningNetworkHelper.continuePlay(mTaskID, mSubtaskID,
                        ListeningPlayManager.getInstance().currentPlayingAudioItemModel.netUri, { continuePlay ->
                    if (continuePlay) {
                        super.centerLineViewClick()
                    }
                })
            }
        }
    }

    public override fun reset() {
        // mExerciseResult is kept here, so a result received earlier still unlocks the next
        // provider.
        super.reset()
        mSubtaskID = null
        mTaskID = null
    }

    public override fun setListenDataData(dataProvider: HSListenDataProvider) {
        super.setListenDataData(dataProvider)
        if (dataProvider is ListenDataProvider) {
            this.mSubtaskID = dataProvider.subtaskId
            this.mTaskID = dataProvider.taskId
            // Unlocked when the subtask is COMPLETE or the stored result has content; for example,
            // an incomplete subtask whose result has a null data.content stays locked.
            if (dataProvider.completeStatus == SubTask.SubTaskStatus.COMPLETE || hasExerciseResult(mExerciseResult)) {
                showLockView(false)
            } else {
                showLockView(true)
            }
        } else {
            // Providers of other types never show the lock.
            showLockView(false)
        }
    }

    private fun showLockView(show: Boolean) {
        // INVISIBLE keeps the lock's layout space while it is hidden.
        mLockView.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    override fun onExerciseRequestStart() {
    }

    override fun onExerciseRequestSuccess(data: BaseRequestSingleData<*>?, httpStatus: Int) {
        // Ignores responses of other types and responses arriving after the activity is gone or
        // finishing.
        if (data is IntensiveListeningSubTaskRecordResult && activity != null &&
                !activity!!.isFinishing) {
            mExerciseResult = data
            showLockView(!hasExerciseResult(mExerciseResult))
        }
    }

    /**
     * Stores a typed result even on failure but leaves the lock view unchanged; the result only
     * counts at the next setListenDataData.
     */
    override fun onExerciseRequestFail(data: BaseRequestSingleData<*>?, httpStatus: Int): Boolean {
        if (data is IntensiveListeningSubTaskRecordResult) {
            mExerciseResult = data
        }
        return false
    }

    private fun hasExerciseResult(exerciseResult: IntensiveListeningSubTaskRecordResult?): Boolean {
        // True only if the result, its data and data.content are all non-null.
        return exerciseResult != null && exerciseResult.data != null && exerciseResult.data.content != null
    }
}
