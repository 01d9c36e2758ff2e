/*
 * A bean grid variant with two cells to a row and its own BI event key; its layout and binding are
 * the bean grid's.
 */
package com.quavivik.cshelf.view

import android.content.Context
import android.util.AttributeSet
import com.quavivik.cshelf.CShelfConstants
import com.quavivik.cshelf.helper.bi.CShelfBIKey

/**
 * A grid of bricks, two to a row.
 */
class ComponentBrickView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : ComponentBeanView(context, attrs) {

    override fun getGroupChildCount(): Int = 2

    /**
     * This is the bean alpha, so brick text is faded the same as bean text.
     */
    override fun getTextAlpha(): Float = CShelfConstants.COLOR_CONFIG_ALPHA_BEAN

    override fun getEventKey(): String = CShelfBIKey.DISCOVER_BRICK
}
