/*
 * Fills the inherited HJBanner text with a formatted update notice and makes the banner visible.
 */
package com.quavivik.hstask.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.quavivik.hstask.R
import com.quavivik.hstask.api.model.SubTask
import com.quavivik.hsview.HJBanner

/**
 * The banner over a lesson's cards that tells of a newly updated subtask; tapping its text goes
 * to that subtask's section.
 */
class TaskUpdateBanner(context: Context?, attrs: AttributeSet? = null) : HJBanner(context, attrs) {

    fun showUpdate(subTask: SubTask<Any>?, sectionId: String) {
        // A null subtask leaves the banner as it was, hidden or still showing its earlier text.
        if (subTask == null) {
            return
        }
        // The subtask's title is put into the format of the string resource.
        setContent(context.getString(R.string.lesson_card_update_banner, subTask.getTitle()))
        visibility = View.VISIBLE
    }
}
