/*
 * Wraps an item view but looks up no child views of its own.
 */
package com.quavivik.hstask.lesson.menu.view

import android.view.View

class BlankItemViewHolder(itemView: View?) : ItemViewHolder(itemView) {

}
