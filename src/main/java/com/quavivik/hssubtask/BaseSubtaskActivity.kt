/*
 * Base activity for subtask screens: it reads the task and subtask ids from the launching intent,
 * resets the shared audio player once on creation, and reports each resume-to-pause span to the
 * timing recorder under those ids.
 */
package com.quavivik.hssubtask

import android.os.Bundle
import com.quavivik.hjaudioplayer.PlayControl
import com.quavivik.hsbase.activity.HSBaseActivity
import com.quavivik.hsibusiness.timing.TaskTimingRecorder

open class BaseSubtaskActivity : HSBaseActivity() {

    protected var mTaskID: String? = null

    protected var mSubtaskID: String? = null


    /**
     * The ids are read here, before the first onResume, so the timing calls always see them;
     * either id is null if its extra is missing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mTaskID = intent.getStringExtra("taskid")
        mSubtaskID = intent.getStringExtra("subtaskid")

        onNeedStopAudio()
    }

    override fun onResume() {
        super.onResume()

        onStartTiming()
    }

    override fun onPause() {
        super.onPause()

        onEndTiming()
    }

    /**
     * Subclasses may override this to skip or replace the player reset done on creation.
     */
    protected open fun onNeedStopAudio() {
        PlayControl.getInstance().executeResetPlayer()
    }

    protected open fun onStartTiming() {
        TaskTimingRecorder.startTiming(mTaskID, mSubtaskID)
    }

    /**
     * Paired with onStartTiming: every onResume start is closed by the next onPause, with the same
     * two ids.
     */
    protected open fun onEndTiming() {
        TaskTimingRecorder.endTiming(mTaskID, mSubtaskID)
    }
}
