/*
 * Shows an exercise result page in a JSWebViewActivity and records subtask start and finish
 * statistics on resume and pause. start builds the launch. If no WebBrowserOptions are given, it
 * uses the SDK-wide ones. It puts the JS event, web view callback, options, OCS manager and browse
 * action into JSWebViewStore under one time-based key. It then sends that key and the option
 * values as intent extras. The activity reads the taskid and subtaskid extras back in onCreate for
 * the statistics calls.
 */
package com.quavivik.hssubtask.exercise

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.quavivik.browser.HJWebBrowserSDK
import com.quavivik.browser.JSWebViewActivity
import com.quavivik.browser.JSWebViewStore
import com.quavivik.browser.WebBrowserOptions
import com.quavivik.hsibusiness.statistics.HSStaticsManager
import com.quavivik.hssubtask.R
import com.quavivik.js.JSEvent

class ExerciseH5ResultActivity : JSWebViewActivity() {
    private var mTaskID: String? = null
    private var mSubtaskID: String? = null

    /**
     * Hook overridden to set this screen's own layout resource.
     */
    override fun initLayout() {
        setContentView(R.layout.activity_exercise_h5_result)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read after super.onCreate; a missing extra leaves the id null, and it goes to the
        // statistics calls as null.
        mTaskID = intent.getStringExtra("taskid")
        mSubtaskID = intent.getStringExtra("subtaskid")
    }

    override fun onResume() {
        super.onResume()

        // Every resume counts as a start and every pause as a finish, so leaving and returning to
        // the page records a new start and finish pair.
        HSStaticsManager.subtaskStartStatic(mTaskID,mSubtaskID)
    }

    override fun onPause() {
        super.onPause()

        HSStaticsManager.subtaskFinishStatic(mTaskID,mSubtaskID)
    }

    companion object {

        fun <T : JSEvent> start(context: Context, taskId: String?, subTaskId: String?, url: String, jsEvent: T,
                                options: WebBrowserOptions?) {
            var op = options

            // With no options passed, the SDK-wide options are used; if those are null too, the
            // op!! below throws.
            if (null == op) {
                var browserOptionsFromConfig = HJWebBrowserSDK.getInstance().getWebBrowserOptions()
                op = browserOptionsFromConfig
            }

            // objects handed to the web view are stored under a time-based key passed in the intent
            val key = System.currentTimeMillis().toString()
            // One key links all five store entries and the intent extra: for a key of 1234, the
            // event, callback, options, OCS manager and browse action are all stored under 1234.
            JSWebViewStore.getInstance().putJSEvent(key, jsEvent)
            JSWebViewStore.getInstance().putWebViewCallback(key, op!!.getWebViewCallback())
            JSWebViewStore.getInstance().putOptions(key, op)

            // The options' own OCS manager wins; the SDK-wide one is stored only when the options
            // hold none.
            var ocsManager = if (op!!.getOcsManager() == null) HJWebBrowserSDK.getInstance().getOcsManager() else op.getOcsManager()
            JSWebViewStore.getInstance().putOcsManager(key, ocsManager)

            var browseAction = op.getBrowseAction()
            JSWebViewStore.getInstance().putBrowseAction(key, browseAction)

            var intent = Intent(context, ExerciseH5ResultActivity::class.java)
            // Starting an activity from a non-Activity context, such as the application context,
            // needs FLAG_ACTIVITY_NEW_TASK because there is no calling task to join.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            intent.putExtra("js_web_view_url", url)
            intent.putExtra("js_web_view_is_show_actionbar", op!!.isShowActionBar())
            intent.putExtra("js_web_view_is_pass_back", op!!.isPassBack())
            intent.putExtra("js_web_view_is_support_share", op!!.isSupportShare())
            intent.putExtra("js_web_view_title", op!!.getTitle())
            intent.putExtra("js_web_view_is_show_loading_progress_bar", op!!.isShowLoadingProgressBar())
            intent.putExtra("js_web_view_is_full_screen", op!!.isFullScreen())
            // Carries the store key; the objects put into JSWebViewStore above can be found only
            // through this value.
            intent.putExtra("js_web_view_js_event_key_of_time", key)
            intent.putExtra("js_web_view_is_skip_account_login", op!!.isSkipAccountLogin())
            intent.putExtra("js_web_view_tag", op!!.getTag())
            intent.putExtra("js_web_view_source", op!!.getSource())
            intent.putExtra("js_web_view_status_bar_color", op!!.getStatusBarColor())
            intent.putExtra("js_web_view_is_debug_panel_visible", op!!.isDebugPanelVisible())

            intent.putExtra("js_web_view_is_transparent_background", op!!.isTransparentBackground())

            // These two extras are the ones onCreate reads back into mTaskID and mSubtaskID.
            intent.putExtra("taskid", taskId)
            intent.putExtra("subtaskid", subTaskId)

            context.startActivity(intent)
        }
    }

}
