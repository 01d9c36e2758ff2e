/*
 * Slides the visible rows of a RecyclerView sideways by half its width, in staggered pairs. Each
 * public animation hands doAnim a per-row lambda. doAnim reads the visible range from the
 * LinearLayoutManager and drops the adapter's first and last items when they are on screen. It
 * then calls the lambda with each row's holder and that row's index in the trimmed range.
 */
package com.quavivik.normandy.app.guide.helper

import android.animation.ObjectAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 科目列表的动画助手
 */

class GuideLessonContentCategoryViewAnimHelper(val mRecyclerView: RecyclerView) {

    // 动画间隔
    private val ANIM_DELAY = 6L

    // 进入动画时长
    private val ANIM_ENTER = 200L

    // 离开动画时长
    private val ANIM_EXIST = 400L

    /**
     * RecyclerView进入屏幕动画
     */
    fun startEnterAnim() {
        doAnim { holder, currentPos, firstVisiblePos, lastVisiblePos ->
            val distance = mRecyclerView.width * 0.5f
            // Integer division rounds the index down to an even number, so each pair shares a
            // delay: indices 0 and 1 start at once, and indices 2 and 3 start after 12 ms.
            val delay = ANIM_DELAY * (currentPos / 2 * 2)
            // Given a single value, the animator starts from the view's current translation.
            ObjectAnimator.ofFloat(holder.itemView, View.TRANSLATION_X, -distance)
                    .apply {
                        startDelay = delay
                        duration = ANIM_ENTER
                    }.start()
        }

    }

    /**
     * RecyclerView退出屏幕动画
     */
    fun startExistAnim() {
        doAnim { holder, currentPos, firstVisiblePos, lastVisiblePos ->
            val distance = mRecyclerView.width * 0.5f
            // With trimmed positions 1 to 6, 200 / (5 / 2 + 1) gives 66 ms per pair, so indices 2
            // and 3 wait 132 ms and indices 4 and 5 wait 264 ms.
            val delay = ANIM_ENTER / ((lastVisiblePos - firstVisiblePos) / 2 + 1) * (currentPos / 2 * 2)
            ObjectAnimator.ofFloat(holder.itemView, View.TRANSLATION_X, -distance, 0f)
                    .apply {
                        startDelay = delay
                        duration = ANIM_EXIST
                    }.start()
        }
    }

    /**
     * RecyclerView再进动画
     */
    fun startReenterAnim() {

    }

    /**
     * 执行动画
     *
     * @param animCallback 每个View参与动画需要执行动画的回调
     */
    private fun doAnim(animCallback: (holder: RecyclerView.ViewHolder, currentPos: Int, firstVisiblePos: Int, lastVisiblePos: Int) -> Unit) {
        val layoutManager = mRecyclerView.layoutManager as LinearLayoutManager
        var firstVisiblePos = layoutManager.findFirstVisibleItemPosition()
        var lastVisiblePos = layoutManager.findLastVisibleItemPosition()
        // Goes on only when at least two rows are visible.
        if (firstVisiblePos < 0 || lastVisiblePos < 0 || firstVisiblePos >= lastVisiblePos) return

        val firstVisibleHolder = mRecyclerView.findViewHolderForAdapterPosition(firstVisiblePos)
        val lastVisibleHolder = mRecyclerView.findViewHolderForAdapterPosition(lastVisiblePos)
        // Trimming the adapter's first and last items can leave fewer than two rows, so the range
        // is checked again below.
        firstVisiblePos = if (firstVisibleHolder.adapterPosition == 0) ++firstVisiblePos else firstVisiblePos
        lastVisiblePos = if (lastVisibleHolder.adapterPosition == mRecyclerView.adapter.itemCount - 1) --lastVisiblePos else lastVisiblePos

        if (firstVisiblePos < 0 || lastVisiblePos < 0 || firstVisiblePos >= lastVisiblePos) return


        // Passes each row's index relative to the trimmed first position, so the first animated
        // row gets index 0.
        val positionCallback: (Int) -> Unit = {
            val holder = mRecyclerView.findViewHolderForAdapterPosition(it)
            animCallback(holder, it - firstVisiblePos, firstVisiblePos, lastVisiblePos)
        }
        // Rows go in pairs; with an odd count the last row goes alone after them.
        for (pos in firstVisiblePos until lastVisiblePos step 2) {
            positionCallback(pos)
            positionCallback(pos + 1)
        }

        if ((lastVisiblePos - firstVisiblePos + 1) % 2 != 0) {
            positionCallback(lastVisiblePos)
        }
    }
}
