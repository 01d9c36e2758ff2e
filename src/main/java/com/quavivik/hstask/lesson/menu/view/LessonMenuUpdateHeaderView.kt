/*
 * A header for the lesson menu list that shows a task's section and subtask counts with a
 * bracketed done or editing status, and hides its content area when there are no sections.
 * Construction inflates the layout and binds the title and content views, so updateTitle can run
 * right after the view exists. updateTitle builds its text through getTaskEditStatusString.
 */
package com.quavivik.hstask.lesson.menu.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.quavivik.hstask.R
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.api.model.TaskSection
import com.quavivik.hstask.helper.isCompleted
import com.quavivik.hsutils.ternary

/**
 * 说明：更新课程菜单列表顶部视图
 */
class LessonMenuUpdateHeaderView(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    lateinit var titleView: TextView
    lateinit var contentView: View

    init {
        LayoutInflater.from(context).inflate(R.layout.view_lesson_menu_update_header, this)
        titleView = this.findViewById(R.id.lesson_menu_update_title_view)
        contentView = this.findViewById(R.id.lesson_menu_update_view)
        // The label view is optional: it is set only if the layout has it, and a null context sets
        // null text.
        this.findViewById<TextView?>(R.id.tv)?.let {
            it.text = context?.getString(R.string.lesson_menu_filter_menu)
        }
    }

    /**
     * Gets 获取task的编辑状态描述
     *
     * @param task task
     * @return String
     */
    fun getTaskEditStatusString(task: Task?): String {
        // A null task gives an empty string, so callers can always append the result.
        return task?.let {
            if (it.isCompleted) "(${context.getString(R.string.task_menu_edit_status_done)})"
            else {
                "(${context.getString(R.string.task_menu_edit_status_edit)})"
            }
        } ?: ""
    }

    /**
     * Update title 更新标题文本，并根据列表是否为空显示或隐藏内容视图
     *
     * @param task task
     * @param list task sections
     */
    fun updateTitle(task: Task?, list: List<TaskSection>) {
        // A null task leaves both the title and the visibility unchanged.
        task?.let {
            titleView.text = resources.getString(R.string.lesson_menu_update_header_text_group, it.sectionCount, it.subtaskCount) + getTaskEditStatusString(it)
            // For example, an empty section list gives GONE and three sections give VISIBLE.
            contentView.visibility = list.isEmpty().ternary<Int>(View.GONE,View.VISIBLE)
        }
    }
}
