/*
 * Grows a circle view over 300 ms from a card's centre, and shrinks it back before hiding it.
 */
package com.quavivik.hstask.lesson.card

import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * The circle that spreads from a tapped card over the screen before its subtask opens
 * (spreadIn), and shrinks away when the user comes back (spreadOut).
 */
object CardAnimHelper {

    private const val DURATION = 300L

    fun spreadIn(circleView: View?, from: View, listener: AnimatorListenerAdapter) {
        if (circleView == null) {
            // Without a circle, the listener's end is called at once, so the caller's next step
            // still runs.
            listener.onAnimationEnd(null)
            return
        }
        val location = IntArray(2)
        from.getLocationInWindow(location)
        // The pivot is relative to circleView, so the window position matches only if circleView
        // sits at the window's top-left. For example, a card at 100,400 sized 200x300 gives a
        // pivot of 200,550.
        circleView.pivotX = location[0] + from.width / 2f
        circleView.pivotY = location[1] + from.height / 2f
        circleView.scaleX = 0f
        circleView.scaleY = 0f
        circleView.visibility = View.VISIBLE
        circleView.animate().scaleX(1f).scaleY(1f).setDuration(DURATION).setListener(listener).start()
    }

    fun spreadOut(circleView: View?) {
        // setListener(null) drops spreadIn's listener, so it is not called again when the shrink
        // ends.
        circleView?.animate()?.scaleX(0f)?.scaleY(0f)?.setDuration(DURATION)?.setListener(null)
                ?.withEndAction { circleView.visibility = View.GONE }?.start()
    }
}
