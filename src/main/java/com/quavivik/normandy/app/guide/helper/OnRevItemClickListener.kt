/*
 * Callback for RecyclerView item clicks, passing the holder, clicked view, position and nullable
 * item data.
 */
package com.quavivik.normandy.app.guide.helper

import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * OnRevItemClickListener
 *
 * @brief RecyclerView Item Click Listener
 */
interface OnRevItemClickListener<T> {
    fun onItemClick(viewHolder: RecyclerView.ViewHolder, itemView: View, position: Int, data: T?)
}
