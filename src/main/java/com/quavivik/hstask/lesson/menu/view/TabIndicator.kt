/*
 * A row of tab labels over a sliding underline, built once at construction: one or two labels,
 * chosen by an app config flag. Clicking a label only reports its index to mTabListener. The host
 * then calls setTabsDisplay to check that label, grey the others and slide the underline. The
 * underline's current offset is kept in mUnderLineFromX, so each slide starts where the last one
 * ended.
 */
package com.quavivik.hstask.lesson.menu.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.CheckedTextView
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.quavivik.hsibusiness.appconfig.helper.AppConfigHelper
import com.quavivik.hstask.R

class TabIndicator(context: Context?, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private var mScreenWidth = 0
    private var mUnderLineWidth = 0
    private var mUnderLineFromX = 0
    private var mUnderLine: View? = null
    private val mCheckedList: ArrayList<CheckedTextView> = ArrayList()
    private val mViewList: ArrayList<View> = ArrayList()

    /**
     * Read at once through value, and declared before init, so the config flag is read a single
     * time, before the layout is built.
     */
    private val mLabels: Array<CharSequence> = lazy<Array<CharSequence>> {
        if (AppConfigHelper.getInstance().isShowQuavivikElemnt) arrayOf(resources.getString(R.string.lesson_menu_tab_detail), resources.getString(R.string.lesson_menu_tab_comment))
        else arrayOf(resources.getString(R.string.lesson_menu_tab_detail))
    }.value

    init {
        orientation = LinearLayout.VERTICAL
        val view = LayoutInflater.from(context).inflate(R.layout.view_tab_indicator, this)
        setBackgroundColor(Color.parseColor("#FFFFFF"))
        val background = background
        // Changes the drawable that setBackgroundColor created, making the white background partly
        // see-through (200 of 255).
        background.alpha = 200
        val displayMetrics = resources.displayMetrics
        mScreenWidth = displayMetrics.widthPixels
        // Each tab gets an equal share of the screen width; for example, 1080 px over two labels
        // gives 540 px.
        mUnderLineWidth = mScreenWidth / mLabels.size
        val textLayout = view.findViewById<LinearLayout>(R.id.view_indicator_text_layout)
        textLayout.dividerDrawable = resources.getDrawable(R.drawable.indictor_item_divider_line_vertical)
        textLayout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        val inflater = LayoutInflater.from(context)
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.weight=1f
        layoutParams.gravity= Gravity.CENTER
        for (i in mLabels.indices) {
            val itemView = inflater.inflate(R.layout.view_tab_indicator_item, null)
            val tv = itemView.findViewById<CheckedTextView>(R.id.item_name)
            tv.text = mLabels[i]
            textLayout.addView(itemView, layoutParams)
            // The tag stores the index that setTabsDisplay compares against.
            tv.tag = i
            mCheckedList.add(tv)
            mViewList.add(itemView)
            // The listener is read when the click happens, so assigning it after construction
            // still takes effect.
            itemView.setOnClickListener {
                mTabListener(i)
            }
            if (i == 0) {
                tv.isChecked = true
                tv.setTextColor(Color.parseColor("#68C04A"))
            } else {
                tv.isChecked = false
                tv.setTextColor(Color.parseColor("#999999"))
            }
        }
        val underLineView = view.findViewById<FrameLayout>(R.id.view_indicator_under_line)
        mUnderLine = View(context)
        // The height is 2 dp in pixels; for example, a density of 3.0 gives 6 px.
        underLineView.addView(mUnderLine, FrameLayout.LayoutParams(mUnderLineWidth, (displayMetrics.density * 2).toInt()))
        mUnderLine?.setBackgroundColor(Color.parseColor("#68C04A"))
    }

    /**
     * A no-op by default, so a click does nothing until a host assigns a handler.
     */
    var mTabListener: (Int) -> Unit = {}


    fun setTabsDisplay(index: Int) {
        for (i in mCheckedList.indices) {
            val tv = mCheckedList[i]
            val position = tv.getTag() as Int
            if (position == index) {
                tv.isChecked = true
                tv.setTextColor(Color.parseColor("#68C04A"))
            } else {
                tv.isChecked = false
                tv.setTextColor(Color.parseColor("#999999"))
            }
        }
        doUnderLineAnimation(index)
    }

    private fun doUnderLineAnimation(position: Int) {
        // Slides from the last recorded offset to index times tab width; for example, going from
        // tab 0 to tab 1 with 540 px tabs moves from 0 to 540.
        val animation = TranslateAnimation(mUnderLineFromX.toFloat(), (mUnderLineWidth * position).toFloat(), 0f, 0f)
        animation.interpolator = AccelerateDecelerateInterpolator()
        // The view's layout position never changes, so fillAfter is what keeps the underline drawn
        // at its end offset.
        animation.fillAfter = true
        animation.setDuration(150)
        mUnderLine?.startAnimation(animation)
        // Records the end offset so that the next slide starts from here.
        mUnderLineFromX = mUnderLineWidth * position
    }
}
