/*
 * Shows the lesson card screen for one task, taking either a serialized Task or only a task id
 * from the launching intent. On creation it clears LessonCardCache, asks
 * mLessonCardLatestController to check update tips for that id, and places a LessonCardFragment in
 * the container or reattaches the one restored there. The section-id start overload uses CLEAR_TOP
 * with SINGLE_TOP, so a running instance receives onNewIntent and passes the new section id to the
 * fragment. The account observer is registered in onCreate and removed in onDestroy, and a login
 * recreates the whole screen.
 */
package com.quavivik.hstask.lesson.card

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.quavivik.common.util.Logger
import com.quavivik.hsbase.HSBaseApplication
import com.quavivik.hsbase.activity.HSBaseActivity
import com.quavivik.hsibusiness.account.AccountManager
import com.quavivik.hsibusiness.account.AccountObserver
import com.quavivik.hsibusiness.account.UserInfo
import com.quavivik.hsinterface.analytics.BIAnalytics
import com.quavivik.hsinterface.http.HttpRequestManager
import com.quavivik.hstask.R
import com.quavivik.hstask.api.model.Task
import java.io.Serializable

/**
 * desc   : 课程卡片页面
 */
class LessonCardActivity : HSBaseActivity(), AccountObserver {
    private var task: Task? = null
    /**
     * Taken from task.id when a Task extra is present, else from the "taskid" extra; null when
     * neither is set.
     */
    private var taskID: String? = null
    private var lessonCardFragment: LessonCardFragment? = null
    var mLatestBarClicked = false
    var mLessonCardLatestController: LessonCardLatestController = LessonCardLatestController()
    private var fragmentSwitchUtils: LessonCardFragmentSwitchHelper? = null

    companion object {
        fun start(context: Context, task: Task, isFromLessonMenu: Boolean = false) {
            val intent = Intent(context, LessonCardActivity::class.java)
            intent.putExtra("menu_task_obj", task as Serializable)
            intent.putExtra("action_is_from_lesson_menu", isFromLessonMenu)
            context.startActivity(intent)
        }

        /**
         * With CLEAR_TOP and SINGLE_TOP, an existing instance is brought to the front with the
         * activities above it cleared, and it gets onNewIntent instead of being rebuilt.
         */
        fun start(context: Context, task: Task, sectionId: String?) {
            val intent = Intent(context, LessonCardActivity::class.java)
            intent.putExtra("menu_task_obj", task as Serializable)
            intent.putExtra("task_section_id", sectionId)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            context.startActivity(intent)
        }

        /**
         * Only the id travels here, so task stays null and the fragment's arguments carry just
         * "taskid".
         */
        fun start(context: Context, taskId: String) {
            val intent = Intent(context, LessonCardActivity::class.java)
            intent.putExtra("taskid", taskId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lesson_card)
        setActionBarEnable(false)
        setSupportSwipeBack(false)
        fragmentSwitchUtils = LessonCardFragmentSwitchHelper(R.id.lesson_card_container, supportFragmentManager)

        // The safe cast yields null both when the extra is missing and when it holds another type.
        task = intent.getSerializableExtra("menu_task_obj") as? Task
        if (task != null) {
            taskID = task?.id
        } else {
            taskID = intent.getStringExtra("taskid")
        }
        // Runs on every creation, recreate() after login included, before any fragment is built or
        // restored.
        LessonCardCache.getInstance().clear()
        mLessonCardLatestController.checkTaskUpdateTips(taskID)
        // The fragment is built only on a fresh start. After a restore, the restored fragment is
        // looked up in the container and its back-press callback is set again.
        if (savedInstanceState == null) {
            lessonCardFragment = LessonCardFragment()
            // The fragment sees every extra under the same keys; the section id is also given to
            // it as a property.
            lessonCardFragment?.arguments = intent.extras
            lessonCardFragment?.sectionId = intent.getStringExtra("task_section_id")
            lessonCardFragment?.onBackPressed = { onBackPressed() }
            fragmentSwitchUtils?.showDefaultContent(lessonCardFragment)
        } else {
            lessonCardFragment = supportFragmentManager.findFragmentById(R.id.lesson_card_container) as? LessonCardFragment
            // A restored fragment is a new object, so a property set on the old one is gone and
            // the callback must be assigned again.
            lessonCardFragment?.onBackPressed = { onBackPressed() }
        }
        AccountManager.getInstance().addObserver(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent passes a null section id on to the fragment.
        val sectionID = intent?.getStringExtra("task_section_id")
        lessonCardFragment?.switchToAntherUnit(sectionID)
    }

    override fun onDestroy() {
        super.onDestroy()
        HttpRequestManager.cancelRequests(this)
        // Removing the observer that onCreate added stops account callbacks from reaching a
        // destroyed activity.
        AccountManager.getInstance().removeObserver(this)
    }

    override fun onRestart() {
        super.onRestart()
        // Other restarts, such as coming back from another screen, leave the fragment alone.
        if (HSBaseApplication.getInstance().isReturnedFromBackground()) {
            Logger.debug("clean new icon")
            lessonCardFragment?.onActivityRestart()
        }
    }

    override fun onPauseBI() {
        val data = HashMap<String, String?>()
        // taskID may be null, which the map's String? value type allows.
        data["taskid"] = taskID
        BIAnalytics.getInstance().onPause(this, data)
    }

    override fun onLogin(info: UserInfo?) {
        // recreate() runs onCreate again with a non-null saved state, so the restored-fragment
        // branch reattaches the fragment instead of building a new one.
        recreate()
    }

    override fun onModifyAccount(info: UserInfo?) {
    }

    override fun onLogout() {
    }
}
