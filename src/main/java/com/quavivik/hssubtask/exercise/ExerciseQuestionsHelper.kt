/*
 * For each question, show builds a title TextView and a RadioGroup of options whose ids are the
 * option index + 1. score later walks the same container's RadioGroups in order and compares each
 * checked id with the question's answer + 1.
 */
package com.quavivik.hssubtask.exercise

import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.quavivik.hssubtask.R
import com.quavivik.hssubtask.exercise.model.ExerciseQuestion

/**
 * The questions of an exercise screen: one group of options each, to answer, or (analysis) with
 * the right option checked and named.
 */
object ExerciseQuestionsHelper {

    fun show(container: LinearLayout, questions: List<ExerciseQuestion>, analysis: Boolean) {
        container.removeAllViews()
        for (question in questions) {
            val title = TextView(container.context)
            title.text = question.title
            title.textSize = 16f
            container.addView(title)
            val group = RadioGroup(container.context)
            question.options.forEachIndexed { index, option ->
                val button = RadioButton(container.context)
                // Ids start at 1, e.g. options A, B, C get 1, 2, 3, so a group with nothing
                // checked (-1) never matches an answer.
                button.id = index + 1
                button.text = option
                button.isEnabled = !analysis
                group.addView(button)
            }
            if (analysis) {
                group.check(question.answer + 1)
            }
            container.addView(group)
            if (analysis) {
                val answer = TextView(container.context)
                answer.text = container.context.getString(R.string.exercise_right_answer, question.options[question.answer])
                container.addView(answer)
            }
        }
    }

    /** The score of the answers given, 0 to 100 (the share of questions answered right). */
    fun score(container: LinearLayout, questions: List<ExerciseQuestion>): Int {
        // An empty list scores 0 instead of dividing by zero.
        if (questions.isEmpty()) {
            return 0
        }
        var right = 0
        var group = 0
        for (i in 0 until container.childCount) {
            // Title and answer TextViews are skipped, so group counts only RadioGroups and stays
            // in step with the question index.
            val view = container.getChildAt(i) as? RadioGroup ?: continue
            if (view.checkedRadioButtonId == questions[group].answer + 1) {
                right++
            }
            group++
        }
        // Integer division rounds down, e.g. 2 right out of 3 gives 200 / 3 = 66.
        return right * 100 / questions.size
    }
}
