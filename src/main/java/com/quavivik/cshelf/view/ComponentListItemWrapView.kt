/*
 * Binds each list item into its own row: title and subtitle from the item, an image, a top divider
 * and a tap handler. The title, subtitle and divider all take the theme's text colour at different
 * alphas. The base view supplies currentModel and the listener fields that the tap reads.
 */
package com.quavivik.cshelf.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.quavivik.cshelf.CShelfConstants
import com.quavivik.cshelf.R
import com.quavivik.cshelf.data.model.BaseActionMetadata
import com.quavivik.cshelf.data.model.BaseElementDataItemMetadata
import com.quavivik.cshelf.data.model.BaseElementImageModel
import com.quavivik.cshelf.data.model.FrameListItemWrapModel
import com.quavivik.cshelf.getAlphaColor
import com.quavivik.cshelf.helper.ImageUrlUtils
import com.quavivik.cshelf.helper.bi.CShelfBIKey
import com.quavivik.hsinterface.common.imageloader.ImageLoaderConfig

/**
 * A list of rows, one item each (the list rows' layout), with dividers between the rows.
 */
class ComponentListItemWrapView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
        BaseComponentGroupView<BaseActionMetadata, FrameListItemWrapModel, BaseElementImageModel<BaseElementDataItemMetadata>>(context, attrs) {

    override fun getGroupChildCount(): Int = 1

    override fun getDefaultGroupCount(): Int = 1

    override fun getItemLayoutResId(position: Int): Int = R.layout.cshelf_view_component_list_item_wrap

    override fun bindItemData(view: View, themeData: BaseActionMetadata?, item: BaseElementImageModel<BaseElementDataItemMetadata>, position: Int) {
        val title = view.findViewById<TextView>(R.id.view_component_list_item_title)
        val subtitle = view.findViewById<TextView>(R.id.view_component_list_item_subtitle)
        title.text = item.metadata?.title
        // Title, subtitle and divider share the one theme colour; only the alpha sets them apart.
        title.setTextColor(getAlphaColor(themeData?.textColor, CShelfConstants.COLOR_CONFIG_ALPHA_LIST_TITLE))
        subtitle.text = item.metadata?.subtitle
        subtitle.setTextColor(getAlphaColor(themeData?.textColor, CShelfConstants.COLOR_CONFIG_ALPHA_LIST_DESC))
        ImageLoaderConfig.load(ImageUrlUtils.formatUrl(item.metadata?.imageUrl, false), view.findViewById(R.id.view_component_list_item_img))
        val divider = view.findViewById<View>(R.id.cshelf_view_component_list_item_divider)
        // The divider is hidden on the first row so dividers sit only between rows: three rows
        // give two dividers. It is set both ways on every bind, so a view bound again keeps no
        // earlier state.
        divider.visibility = if (position == 0) View.GONE else View.VISIBLE
        divider.setBackgroundColor(getAlphaColor(themeData?.textColor, CShelfConstants.COLOR_CONFIG_ALPHA_LIST_DIVIDER))
        view.setOnClickListener {
            // currentModel is read at tap time, and a missing template is sent as an empty string.
            performElementClick(it, item, position, currentModel, currentModel?.template ?: "", mElementClickListener, mCShelfBIEventListener, CShelfBIKey.DISCOVER_LIST)
        }
    }
}
