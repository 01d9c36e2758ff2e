/*
 * Fills the five inherited view fields from the same child ids the left-hand holder uses, looked
 * up once at construction.
 */
package com.quavivik.hstask.lesson.menu.view

import android.view.View
import com.quavivik.hstask.R

class RightItemViewHolder(itemView: View?) : ItemViewHolder(itemView) {
    init {
        // With a null item view or a missing id, the field is set to null rather than throwing.
        coverImageView = itemView?.findViewById(R.id.lesson_list_item_cover)
        titleTextView = itemView?.findViewById(R.id.lesson_list_item_title)
        lockMaskView = itemView?.findViewById(R.id.lesson_list_item_lock_mask)
        completeImageView = itemView?.findViewById(R.id.lesson_list_item_complete)
        tagNewImageView = itemView?.findViewById(R.id.lesson_list_item_tag_new)
    }
}
