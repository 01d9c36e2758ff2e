/*
 * A TextView that shows a component's header. bindHeader sets the title, the faded text colour and
 * the tap handler in one go, and updateHeader is the list components' typed way in to it.
 */
package com.quavivik.cshelf.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.quavivik.cshelf.CShelfConstants
import com.quavivik.cshelf.CShelfTypes
import com.quavivik.cshelf.data.model.BaseActionMetadata
import com.quavivik.cshelf.data.model.BaseModel
import com.quavivik.cshelf.data.model.ElementHeaderModel
import com.quavivik.cshelf.data.model.FrameListModel
import com.quavivik.cshelf.getAlphaColor
import com.quavivik.cshelf.helper.bi.CShelfBIEventListener
import com.quavivik.cshelf.helper.bi.CShelfBIKey
import com.quavivik.cshelf.view.listener.ElementClickListener

/**
 * A component's header: the header element's title in the component's text colour. A tap opens
 * the header's action (its "more" link).
 */
class ComponentHeaderView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : TextView(context, attrs) {

    /**
     * Both listeners are read when the header is tapped, so they can be set after bindHeader.
     */
    var mCShelfBIEventListener: CShelfBIEventListener? = null
    var mElementClickListener: ElementClickListener? = null

    fun bindHeader(model: BaseModel<*>, header: ElementHeaderModel?, themeData: BaseActionMetadata?) {
        text = header?.metadata?.title
        setTextColor(getAlphaColor(themeData?.textColor, CShelfConstants.COLOR_CONFIG_ALPHA_HEADER_TITLE))
        setOnClickListener {
            // The index is always 0, and the template is the header's own rather than the
            // component's, so listeners can tell header taps from item taps.
            performElementClick(it, header, 0, model, CShelfTypes.Template.TEMPLATE_ELEMENT_HEADER,
                    mElementClickListener, mCShelfBIEventListener, CShelfBIKey.DISCOVER_MORE)
        }
    }

    /**
     * FrameListModel.Metadata is accepted where BaseActionMetadata is, so it passes straight
     * through.
     */
    fun updateHeader(model: FrameListModel, header: ElementHeaderModel, themeData: FrameListModel.Metadata?) {
        bindHeader(model, header, themeData)
    }
}
