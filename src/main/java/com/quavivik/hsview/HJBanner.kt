/*
 * Builds a pale banner in code: a title that stretches and a close mark after it. Clicks on title,
 * close mark and banner all go to one replaceable lambda, with the tapped view. setContent only
 * changes the title text; showing or hiding the banner is left to callers.
 */
package com.quavivik.hsview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A one-line banner: its text (id view_hjbanner_title) and a close mark (id view_hjbanner_close).
 * A tap on either, or on the banner, reaches the banner click listener with the tapped view.
 */
open class HJBanner(context: Context?, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * Starts as a no-op, so taps before a listener is set do nothing.
     */
    private var onBannerClick: (View?) -> Unit = {}
    private val title = TextView(context)

    init {
        gravity = Gravity.CENTER_VERTICAL
        // 12 dp in pixels, truncated; the vertical padding is half of it.
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding / 2, padding, padding / 2)
        setBackgroundColor(Color.parseColor("#FFF8E1"))
        title.id = R.id.view_hjbanner_title
        title.setTextColor(Color.parseColor("#5D4037"))
        // Width 0 with weight 1 lets the title take all the space left after the close mark.
        addView(title, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        val close = TextView(context)
        close.id = R.id.view_hjbanner_close
        close.text = "×"
        close.textSize = 18f
        close.setPadding(padding, 0, 0, 0)
        addView(close, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // The tapped view is passed on, so the listener can tell title, close mark and banner
        // apart by id.
        val listener = OnClickListener { onBannerClick(it) }
        title.setOnClickListener(listener)
        close.setOnClickListener(listener)
        setOnClickListener(listener)
    }

    fun setContent(content: String) {
        title.text = content
    }

    fun setOnBannerClickListener(listener: (View?) -> Unit) {
        // Replaces any earlier listener; the click listener set in init reads this field on each
        // tap, so the change holds at once.
        onBannerClick = listener
    }
}
