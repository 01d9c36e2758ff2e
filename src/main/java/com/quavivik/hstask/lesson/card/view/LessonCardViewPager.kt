/*
 * Sets up the pager inside the pull-to-refresh base as a card carousel: side margins and disabled
 * clipping let neighbouring cards show at the edges, and the LessonZoom transition with
 * LESSON_SCALE animates page changes. The header and footer pulls are labelled for moving to the
 * previous and next unit. Both constructors run init only after the superclass constructor, since
 * init reads headerLayout, footerLayout, refreshableView and refreshableViewWrapper from it. The
 * public setters forward to the header or footer layout and can replace the labels that init sets.
 */
package com.quavivik.hstask.lesson.card.view

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.quavivik.hstask.R
import com.quavivik.hsutils.DisplayUtils
import com.quavivik.hsutils.ResourceUtils
import com.quavivik.hsview.PullToRefreshJazzyViewPager
import com.quavivik.hsview.jazzy.JazzyViewPager

class LessonCardViewPager : PullToRefreshJazzyViewPager {

    fun setHeaderPullLabel(pullLabel: String) {
        headerLayout.setPullLabel(pullLabel)
    }

    fun setHeaderReleaseLabel(releaseLabel: String) {
        headerLayout.setReleaseLabel(releaseLabel)
    }

    fun setHeaderRefreshingLabel(refreshingLabel: String) {
        headerLayout.setRefreshingLabel(refreshingLabel)
    }

    fun setHeaderRefreshable(refreshable: Boolean) {
        headerLayout.setRefreshable(refreshable)
    }

    fun setHeaderImageVisibility(visibility: Int) {
        headerLayout.setHeaderImageVisible(visibility)
    }

    fun setFooterPullLabel(pullLabel: String) {
        footerLayout.setPullLabel(pullLabel)
    }

    fun setFooterReleaseLabel(releaseLabel: String) {
        footerLayout.setReleaseLabel(releaseLabel)
    }

    fun setFooterRefreshingLabel(refreshingLabel: String) {
        footerLayout.setRefreshingLabel(refreshingLabel)
    }

    fun setFooterRefreshable(refreshable: Boolean) {
        footerLayout.setRefreshable(refreshable)
    }

    fun setFooterImageVisibility(visibility: Int) {
        // the footer layout exposes the same image toggle as the header layout
        footerLayout.setHeaderImageVisible(visibility)
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private fun init(context: Context) {
        refreshableViewWrapper.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // Clipping is off on both the wrapper and the pager below, so pages placed outside the
        // pager's bounds can still draw into its margins.
        refreshableViewWrapper.clipChildren = false
        (refreshableView as JazzyViewPager).let {
            it.pageMargin = DisplayUtils.dpToPx(context, 20f)
        }

        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The 30dp margin on each side makes the pager 60dp narrower than its parent. In a
        // 360dp-wide wrapper it is 300dp wide, which leaves a 30dp strip on each side where
        // neighbouring cards can appear.
        val margin = DisplayUtils.dpToPx(context, 30f)
        layoutParams.setMargins(margin, 0, margin, 0)
        (refreshableView as JazzyViewPager).layoutParams = layoutParams

        (refreshableView as JazzyViewPager).clipChildren = false
        (refreshableView as JazzyViewPager).setTransitionEffect(JazzyViewPager.TransitionEffect.LessonZoom)
        (refreshableView as JazzyViewPager).setLessonScale(LESSON_SCALE)
        (refreshableView as JazzyViewPager).offscreenPageLimit = 2

        headerLayout.run {
            setPullLabel(context.getString(R.string.lesson_pull_to_pre_unit))
            setReleaseLabel(context.getString(R.string.lesson_release_to_pre_unit))
            // The refreshing state has no text; its visual is the drawable set after both label
            // blocks, and the footer below does the same.
            setRefreshingLabel("")
        }

        footerLayout.run {
            setPullLabel(context.getString(R.string.lesson_pull_to_next_unit))
            setReleaseLabel(context.getString(R.string.lesson_release_to_next_unit))
            setRefreshingLabel("")
        }

        headerLayout.setRefreshingDrawble(ResourceUtils.getDrawable(R.drawable.ani_loading_small_white))
        footerLayout.setRefreshingDrawble(ResourceUtils.getDrawable(R.drawable.ani_loading_small_white))
    }

    companion object {
        /**
         * Passed to setLessonScale for the LessonZoom transition.
         */
        val LESSON_SCALE = 0.9f
    }

}
