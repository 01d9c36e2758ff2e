/*
 * Fills the five inherited view fields by looking up child ids in the item view at construction,
 * so a holder is ready to bind as soon as it exists.
 */
package com.quavivik.hstask.lesson.menu.view

import android.view.View
import com.quavivik.hstask.R

class LeftItemViewHolder(itemView: View?) : ItemViewHolder(itemView) {
    init {
        // Each lookup is a null-safe call, so a null item view or a missing id leaves that field
        // null instead of throwing.
        coverImageView = itemView?.findViewById(R.id.lesson_list_item_cover)
        titleTextView = itemView?.findViewById(R.id.lesson_list_item_title)
        lockMaskView = itemView?.findViewById(R.id.lesson_list_item_lock_mask)
        completeImageView = itemView?.findViewById(R.id.lesson_list_item_complete)
        tagNewImageView = itemView?.findViewById(R.id.lesson_list_item_tag_new)
    }
}
