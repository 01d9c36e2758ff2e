/*
 * A FrameLayout page whose release removes all its child views, so a page leaving the pager keeps
 * none of its content.
 */
package com.quavivik.hstask.lesson.card.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A card page of the card pager; release() lets go of what the page shows when it leaves.
 */
class LessonCardView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    fun release() {
        removeAllViews()
    }
}
