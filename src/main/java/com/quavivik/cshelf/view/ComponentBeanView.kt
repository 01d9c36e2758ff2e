/*
 * Fills each cell with bindGridItem, using the theme's text colour faded by getTextAlpha(), and
 * reports taps under getEventKey(). Subclasses change only these hooks and the cell count, so
 * binding and layout stay shared.
 */
package com.quavivik.cshelf.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.quavivik.cshelf.CShelfConstants
import com.quavivik.cshelf.R
import com.quavivik.cshelf.data.model.BaseActionMetadata
import com.quavivik.cshelf.data.model.BaseElementDataItemMetadata
import com.quavivik.cshelf.data.model.BaseElementImageModel
import com.quavivik.cshelf.data.model.FrameGridModel
import com.quavivik.cshelf.getAlphaColor
import com.quavivik.cshelf.helper.bi.CShelfBIKey

/**
 * A grid of small icons (bean), four to a row. Its other grids (tofu, brick) differ in the cells to
 * a row, the text's alpha and the BI event.
 */
open class ComponentBeanView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
        BaseComponentGroupView<BaseActionMetadata, FrameGridModel, BaseElementImageModel<BaseElementDataItemMetadata>>(context, attrs) {

    override fun getGroupChildCount(): Int = 4

    override fun getDefaultGroupCount(): Int = 1

    open fun getTextAlpha(): Float = CShelfConstants.COLOR_CONFIG_ALPHA_BEAN

    open fun getEventKey(): String = CShelfBIKey.DISCOVER_BEAN

    /**
     * Every position uses the same cell layout as the banner's pages.
     */
    override fun getItemLayoutResId(position: Int): Int = R.layout.cshelf_view_component_swiper_item

    override fun bindItemData(view: View, themeData: BaseActionMetadata?, item: BaseElementImageModel<BaseElementDataItemMetadata>, position: Int) {
        // currentModel, from the base view, is passed as the component, so its id and template go
        // with each tap.
        bindGridItem(view, item, position, getAlphaColor(themeData?.textColor, getTextAlpha()), currentModel,
                mElementClickListener, mCShelfBIEventListener, getEventKey())
    }
}
