/*
 * A bean grid variant with three cells to a row, the tofu title alpha and the tofu BI event key.
 */
package com.quavivik.cshelf.view

import android.content.Context
import android.util.AttributeSet
import com.quavivik.cshelf.CShelfConstants
import com.quavivik.cshelf.helper.bi.CShelfBIKey

/**
 * A grid of big icons (tofu), three to a row.
 */
class ComponentTofuView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : ComponentBeanView(context, attrs) {

    override fun getGroupChildCount(): Int = 3

    /**
     * Unlike brick, this fades the text by the tofu title alpha rather than the bean one.
     */
    override fun getTextAlpha(): Float = CShelfConstants.COLOR_CONFIG_ALPHA_TOFU_TITLE

    override fun getEventKey(): String = CShelfBIKey.DISCOVER_TOFU
}
