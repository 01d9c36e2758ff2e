/*
 * A plain holder whose view fields all start null and are never looked up here, so the code that
 * builds the holder, or a subclass, must assign them before binding.
 */
package com.quavivik.hstask.lesson.menu.view

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * A row of the lesson menu's unit list: cover, title, lock mask, complete mark and new tag (each
 * null where the row's layout has none).
 */
open class ItemViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
    var coverImageView: ImageView? = null
    var titleTextView: TextView? = null
    var lockMaskView: View? = null
    var completeImageView: ImageView? = null
    var tagNewImageView: ImageView? = null
}
