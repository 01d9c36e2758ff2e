/*
 * Lists past search keywords, inflating one history row per item and writing the keyword into that
 * row's text view.
 */
package com.quavivik.hstask.search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavivik.framework.adapter.BaseListAdapter
import com.quavivik.hstask.R
import com.quavivik.hsview.ViewLookup

internal class SearchHistoryAdapter(context: Context, list: List<String>)
    : BaseListAdapter<String>(context, list) {

    override fun onNewItemView(inflater: LayoutInflater?, parent: ViewGroup?): View {
        // Passing false leaves it to the list to attach the row; the !! throws if no inflater is
        // supplied.
        return inflater!!.inflate(R.layout.item_search_history, parent, false)
    }

    override fun onBindItemView(viewItem: View, data: String, position: Int, parent: ViewGroup) {
        val textView = ViewLookup.findView<TextView>(viewItem, R.id.text)
        textView.text = data
    }
}
