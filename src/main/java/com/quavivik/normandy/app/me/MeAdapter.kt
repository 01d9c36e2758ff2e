/*
 * Lists the "me" settings rows on top of the base setting adapter and adds one switch-row layout.
 * getType maps each item's type to a view type. The view-creation and binding overrides both send
 * view type 2 to the switch layout and bindSwitchItemView. Every other row falls through to the
 * base adapter's inflation and binding.
 */
package com.quavivik.normandy.app.me

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import com.quavivik.framework.app.ActionItem
import com.quavivik.hsbase.adapter.BaseSettingAdapter
import com.quavivik.normandy.R

class MeAdapter(context: Context) : BaseSettingAdapter(context) {

    internal interface OnMeItemListener {
        fun onAvatarClick()
        fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Int)
    }

    /**
     * Value 2 is kept apart from view types 0 and 1, which getType returns for every other item.
     */
    private val VIEW_TYPE_SUBSCRIBE = 2

    /**
     * Item type 17 gets the switch row. Types 4, 8, 14-16 and any unlisted type share view type 1.
     */
    override fun getType(position: Int): Int = getItem(position).getType().let {
        when (it) {
            // Only item type 0 keeps view type 0. For example, an item of type 5 falls to the else
            // branch and gets 1.
            0 -> 0
            4, 8 -> 1
            14, 15, 16 -> 1
            17 -> VIEW_TYPE_SUBSCRIBE
            else -> 1
        }
    }

    /**
     * One more than the base count, to make room for the switch row. If the base reports 2, the
     * total is 3, so view type 2 stays inside the required 0 to count-1 range.
     */
    override fun getViewTypeCount(): Int = super.getViewTypeCount().plus(1)

    override fun onBindItemView(viewItem: View?, actionItem: ActionItem?, position: Int,
                                parent: ViewGroup?) = if (getItemViewType(position) == VIEW_TYPE_SUBSCRIBE) {
        bindSwitchItemView(viewItem, actionItem, position, parent)
    } else {
        super.onBindItemView(viewItem, actionItem, position, parent)
    }

    override fun onNewItemView(inflater: LayoutInflater?, position: Int, parent: ViewGroup?): View =
            if (getItemViewType(position) == VIEW_TYPE_SUBSCRIBE) {
                // Inflates from the adapter's context instead of the passed inflater. attachToRoot
                // is false so the list attaches the row itself while layout params still come from
                // the parent.
                LayoutInflater.from(context).inflate(R.layout.me_setting_list_item_switch, parent, false)
            } else super.onNewItemView(inflater, position, parent)

}
