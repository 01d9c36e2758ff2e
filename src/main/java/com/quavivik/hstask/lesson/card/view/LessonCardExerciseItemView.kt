/*
 * Sets a TextView's text, colour and line limit from one subtask.
 */
package com.quavivik.hstask.lesson.card.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView
import com.quavivik.hstask.api.model.SubTask

/**
 * One exercise of a card's exercise row: its title, marked when the user has completed it.
 */
class LessonCardExerciseItemView(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    /** count is how many exercises share the row: with several, each title takes one line. */
    fun bindData(subTask: SubTask<Any>, count: Int) {
        // Through getStatus only status 1 counts as complete; complete titles get a check mark and
        // green text.
        val complete = subTask.getStatus() == SubTask.SubTaskStatus.COMPLETE
        text = if (complete) "✓ " + subTask.getTitle() else subTask.getTitle()
        setTextColor(if (complete) Color.parseColor("#68C04A") else Color.parseColor("#333333"))
        // A single exercise may use two lines; with several, e.g. count 3, each gets one line, cut
        // with an ellipsis.
        maxLines = if (count > 1) 1 else 2
        ellipsize = TextUtils.TruncateAt.END
    }
}
