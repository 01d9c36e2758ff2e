/*
 * Draws a separator row as a plain View; only the theme step does anything, since a separator has
 * no data or header to show.
 */
package com.quavivik.cshelf.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.quavivik.cshelf.CShelfConstants
import com.quavivik.cshelf.data.model.BaseActionMetadata
import com.quavivik.cshelf.data.model.FrameSeparatorModel
import com.quavivik.cshelf.getAlphaColor

/**
 * A separator between components: a band in the separator's text colour (faint), or the layout's
 * background when it has none.
 */
class ComponentDividerView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : View(context, attrs),
        ComponentDataUpdateListener<BaseActionMetadata, FrameSeparatorModel> {

    override fun updateComponentTheme(themeData: BaseActionMetadata?) {
        // Only a non-null text colour changes the background. It is faded to the divider alpha
        // that the list rows' dividers also use.
        themeData?.textColor?.let { setBackgroundColor(getAlphaColor(it, CShelfConstants.COLOR_CONFIG_ALPHA_LIST_DIVIDER)) }
    }

    override fun updateComponentData(model: FrameSeparatorModel?) {}

    override fun updateComponentHeaderView(model: FrameSeparatorModel?) {}
}
