/*
 * Shows a task's menu from the Task that start passes as an extra: it draws that task at once and
 * draws again after loadTask fetches the task by id. show rebuilds the header, creator, update
 * header and unit list each time, so every reload, including the one after a payment, replaces the
 * list. task is the only shared state and holds the latest loaded task. The tabs switch between
 * the unit list and the ratings, which are loaded on each switch. Paying starts at showPayDialog
 * and ends in loadTask, either through the dialog's own success or through a typed code in
 * showCodeInput and payByCode.
 */
package com.quavivik.hstask.lesson.menu

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.hsbase.activity.HSBaseActivity
import com.quavivik.hsbase.api.apimodel.BaseRequestData
import com.quavivik.hsinterface.http.HttpRequestCallback
import com.quavivik.hsinterface.imageloader.ImageLoader
import com.quavivik.hsrating.model.RatingsResult
import com.quavivik.hstask.R
import com.quavivik.hstask.api.TaskApi
import com.quavivik.hstask.api.model.SubTask
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.api.model.TaskResult
import com.quavivik.hstask.api.model.TaskSection
import com.quavivik.hstask.lesson.LessonAPI
import com.quavivik.hstask.lesson.card.LessonCardActivity
import com.quavivik.hstask.lesson.menu.view.BlankItemViewHolder
import com.quavivik.hstask.lesson.menu.view.ItemViewHolder
import com.quavivik.hstask.lesson.menu.view.LeftItemViewHolder
import com.quavivik.hstask.lesson.menu.view.LessonMenuCreatorView
import com.quavivik.hstask.lesson.menu.view.LessonMenuHeaderView
import com.quavivik.hstask.lesson.menu.view.LessonMenuUpdateHeaderView
import com.quavivik.hstask.lesson.menu.view.RightItemViewHolder
import com.quavivik.hstask.lesson.menu.view.TabIndicator
import com.quavivik.hstask.lesson.pay.PayAPI
import com.quavivik.hstask.lesson.pay.PayCheckDialogControl
import com.quavivik.hstask.lesson.pay.PayTicketChoiceDialog
import java.io.Serializable

/**
 * A task's menu: its header (a tap shows the task's info, the video info for a video task), its
 * creator, the tabs (units; ratings where the app shows them), the units header and the units:
 * a unit opens its cards, a video task's subtask its screen, and a locked unit the pay dialog.
 */
class LessonMenuActivity : HSBaseActivity() {

    private lateinit var task: Task
    private lateinit var header: LessonMenuHeaderView
    private lateinit var list: RecyclerView
    private lateinit var ratings: LinearLayout
    private lateinit var updateHeader: LessonMenuUpdateHeaderView
    /**
     * One dialog control for the whole screen, shared by payByCode's retries.
     */
    private val payControl = PayCheckDialogControl()

    companion object {
        // Matched against templateType to pick the video adapter and the info fragment.
        const val VIDEO_TASK = "video_task"

        fun start(context: Context, task: Task) {
            // The cast picks the Serializable putExtra overload; onCreate reads back the same
            // "menu_task_obj" key.
            context.startActivity(Intent(context, LessonMenuActivity::class.java).putExtra("menu_task_obj", task as Serializable))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lesson_menu)
        setActionBarEnable(false)
        // The screen must be started through start: without the extra, the cast fails and onCreate
        // throws.
        task = intent.getSerializableExtra("menu_task_obj") as Task
        header = findViewById(R.id.lesson_menu_header)
        header.setOnClickListener(View.OnClickListener { showInfo() })
        // the header hands taps on its lower part to its listener
        header.mHeaderBottomView.setOnClickListener(header)
        list = findViewById(R.id.lesson_menu_list)
        list.layoutManager = LinearLayoutManager(this)
        ratings = findViewById(R.id.lesson_menu_ratings)
        updateHeader = LessonMenuUpdateHeaderView(this)
        findViewById<ViewGroup>(R.id.lesson_menu_update_header).addView(updateHeader)
        val tabs = findViewById<TabIndicator>(R.id.lesson_menu_tabs)
        // A tapped tab first marks itself, then switches the shown content.
        tabs.mTabListener = { index ->
            tabs.setTabsDisplay(index)
            showTab(index)
        }
        // The passed task is drawn before the fetch, so the menu shows at once and is redrawn when
        // loadTask answers.
        show()
        loadTask()
    }

    private fun loadTask() {
        TaskApi.getTaskInfo(task.getID(), true, true, object : HttpRequestCallback<TaskResult>() {
            override fun onSuccess(data: TaskResult, statusCode: Int, isResultDataValid: Boolean) {
                // An answer without data keeps the task already shown.
                val loaded = data.getData() ?: return
                // Skips a closing screen so that its views are not updated.
                if (!isFinishing) {
                    task = loaded
                    show()
                }
            }
        })
    }

    /**
     * Reads only task, so it can be called again after each load; each call puts a new adapter in
     * place of the old one.
     */
    private fun show() {
        header.setupData(task)
        findViewById<LessonMenuCreatorView>(R.id.lesson_menu_creator).setData(task.taskCreator)
        // Without sections the lists are empty, and a card task shows just the blank row.
        val sections = task.getTaskSections() ?: emptyList()
        updateHeader.updateTitle(task, sections)
        list.adapter = if (task.templateType == VIDEO_TASK) {
            // Video tasks list their units with LessonVideoUnitAdapter, which gets showPayDialog
            // as its pay callback.
            LessonVideoUnitAdapter(this, sections, task).apply { showPayDialog = { this@LessonMenuActivity.showPayDialog() } }
        } else {
            UnitAdapter(sections)
        }
    }

    private fun showInfo() {
        val info = if (task.templateType == VIDEO_TASK) LessonVideoInfoFragment.newInstance(task) else LessonInfoFragment.newInstance(task)
        info.show(supportFragmentManager, "lesson_info")
    }

    private fun showTab(index: Int) {
        // Tab 0 is the unit list; any other index shows the ratings.
        list.visibility = if (index == 0) View.VISIBLE else View.GONE
        ratings.visibility = if (index == 0) View.GONE else View.VISIBLE
        if (index != 0) {
            // Ratings are fetched on every switch to a rating tab and are never kept.
            LessonAPI.getLessonRatings(task.getID(), 0, 20, object : HttpRequestCallback<RatingsResult?>() {
                override fun onSuccess(data: RatingsResult?, statusCode: Int, isResultDataValid: Boolean) {
                    // Old rows are removed first, so repeated switches don't stack copies.
                    ratings.removeAllViews()
                    data?.getDatas()?.forEach {
                        val row = TextView(this@LessonMenuActivity)
                        // A null comment prints as nothing after the star value.
                        row.text = "★ ${it.star}  ${it.comment ?: ""}"
                        ratings.addView(row)
                    }
                }
            })
        }
    }

    /** Unlocks the task with an unlock code, or with a purchase code the user types in. */
    fun showPayDialog() {
        val dialog = PayTicketChoiceDialog.newInstance(task.getID())
        // After a successful payment the task is fetched again, so unlocked sections show.
        dialog.paySuccessCallback = { loadTask() }
        // When the dialog asks for a typed code, it closes and the code dialog opens.
        dialog.payNeedInput = {
            dialog.dismissAllowingStateLoss()
            showCodeInput()
        }
        dialog.show(supportFragmentManager, "pay_ticket")
    }

    private fun showCodeInput() {
        val input = EditText(this)
        input.id = R.id.pay_code_input
        // The typed code is trimmed before payByCode; cancel does nothing.
        AlertDialog.Builder(this).setTitle(R.string.pay_code_input_title).setView(input)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.pay_code_submit) { _, _ -> payByCode(input.text.toString().trim()) }
                .show()
    }

    private fun payByCode(code: String) {
        // A network error can retry the same code through this callback, which is set before each
        // request.
        payControl.netWorkErrorRetryCallback = { payByCode(code) }
        payControl.showCheckDialog(this)
        // Ids of the locked sections, joined with commas: sections A locked, B open and C locked
        // give "A,C"; no locked sections, or no sections at all, give an empty string.
        val sectionIds = task.getTaskSections()?.filter { it.isLocked }?.joinToString(",") { it.getID() } ?: ""
        PayAPI.createOrderByCode(localClassName, task.getID(), sectionIds, code, object : HttpRequestCallback<BaseRequestData>() {
            // On success the check dialog closes and the task reloads to show what was unlocked.
            override fun onSuccess(data: BaseRequestData, statusCode: Int, isResultDataValid: Boolean) {
                payControl.dismissCheckDialog()
                loadTask()
            }

            override fun onFail(data: BaseRequestData?, statusCode: Int): Boolean {
                payControl.dismissCheckDialog()
                // A null answer counts as a network failure and offers the retry; otherwise the
                // server's message is shown.
                if (data == null) {
                    payControl.showNetWorkErrorDialog(this@LessonMenuActivity)
                } else {
                    payControl.showPayFailedDialog(this@LessonMenuActivity, data.message)
                }
                return true
            }
        })
    }

    /**
     * A locked unit opens the pay dialog instead of its cards.
     */
    private fun openUnit(section: TaskSection) {
        if (section.isLocked) {
            showPayDialog()
        } else {
            LessonCardActivity.start(this, task, section.getID())
        }
    }

    /** The units of a card task: rows on alternating sides, then a blank row. */
    private inner class UnitAdapter(private val sections: List<TaskSection>) : RecyclerView.Adapter<ItemViewHolder>() {

        /**
         * One row more than there are sections; the last row is the blank row.
         */
        override fun getItemCount() = sections.size + 1

        /**
         * Sections alternate between left (0) and right (1), and the end row is 2: with 3 sections
         * the types are 0, 1, 0, then 2.
         */
        override fun getItemViewType(position: Int) = if (position == sections.size) 2 else position % 2

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return when (viewType) {
                0 -> LeftItemViewHolder(inflater.inflate(R.layout.item_lesson_menu_left, parent, false))
                1 -> RightItemViewHolder(inflater.inflate(R.layout.item_lesson_menu_right, parent, false))
                else -> BlankItemViewHolder(inflater.inflate(R.layout.item_lesson_menu_blank, parent, false))
            }
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            // The blank row has no section, so getOrNull gives null and binding stops.
            val section = sections.getOrNull(position) ?: return
            val subtasks = section.getSubtasks() ?: emptyList()
            // The unit's cover is its first subtask's image, or null when it has no subtasks.
            ImageLoader.loadImage(subtasks.firstOrNull()?.getImageUrl(), holder.coverImageView)
            holder.titleTextView?.text = section.getTitle()
            holder.lockMaskView?.visibility = if (section.isLocked) View.VISIBLE else View.GONE
            // An empty unit is not complete, even though all() on an empty list is true.
            val complete = subtasks.isNotEmpty() && subtasks.all { it.getStatus() == SubTask.SubTaskStatus.COMPLETE }
            holder.completeImageView?.visibility = if (complete) View.VISIBLE else View.GONE
            // The new tag is always hidden in this list.
            holder.tagNewImageView?.visibility = View.GONE
            holder.itemView.setOnClickListener { openUnit(section) }
        }
    }
}
