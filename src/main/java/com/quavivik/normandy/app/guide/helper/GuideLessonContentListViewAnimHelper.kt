/*
 * Slides the visible rows of a RecyclerView horizontally one after another, either in from the
 * right or out to the right by half its width. doAnim trims the adapter's first and last items
 * from the visible range when they are on screen. It then calls the per-row lambda once for each
 * remaining row, in order, with the row's holder and its index in that range.
 */
package com.quavivik.normandy.app.guide.helper

import android.animation.ObjectAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 科目列表的动画助手
 */

class GuideLessonContentListViewAnimHelper(val mRecyclerView: RecyclerView) {

    // 动画间隔
    private val ANIM_DELAY = 6L

    // 进入动画时长
    private val ANIM_ENTER = 400L

    // 离开动画时长
    private val ANIM_EXIST = 200L

    /**
     * RecyclerView进入屏幕动画
     */
    fun startEnterAnim() {
        doAnim { holder, currentPos, firstVisiblePos, lastVisiblePos ->
            holder.itemView.translationX = mRecyclerView.width.toFloat()
            val distance = mRecyclerView.width * 0.5f
            // Splits the enter duration over the rows: with 4 rows, 400 / 4 = 100 ms, so indices 0
            // to 3 start at 0, 100, 200 and 300 ms.
            val delay = ANIM_ENTER / (lastVisiblePos - firstVisiblePos + 1) * currentPos
            ObjectAnimator.ofFloat(holder.itemView, View.TRANSLATION_X,
                    distance, 0f)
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
            ObjectAnimator.ofFloat(holder.itemView, View.TRANSLATION_X, 0f, distance)
                    .apply {
                        // Each row starts 6 ms after the previous one.
                        startDelay = ANIM_DELAY * currentPos
                        duration = ANIM_EXIST
                    }.start()
        }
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
        firstVisiblePos = if (firstVisibleHolder.adapterPosition == 0) ++firstVisiblePos else firstVisiblePos
        // Drops the last visible position when it is the adapter's last item; the range is checked
        // again because this can leave a single row.
        lastVisiblePos = if (lastVisibleHolder.adapterPosition == mRecyclerView.adapter.itemCount - 1) --lastVisiblePos else lastVisiblePos

        if (firstVisiblePos < 0 || lastVisiblePos < 0 || firstVisiblePos >= lastVisiblePos) return


        val positionCallback: (Int) -> Unit = {
            val holder = mRecyclerView.findViewHolderForAdapterPosition(it)
            animCallback(holder, it - firstVisiblePos, firstVisiblePos, lastVisiblePos)
        }
        for (pos in firstVisiblePos..lastVisiblePos) {
            positionCallback(pos)
        }
    }
}
