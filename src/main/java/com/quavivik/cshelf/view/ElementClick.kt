/*
 * Two helpers shared by the component views. performElementClick is the one path every element tap
 * goes through, and bindGridItem fills the cells of the bean, tofu and brick grids and routes
 * their taps into it. The views pass in their listeners and event key, so the helpers hold no
 * state.
 */
package com.quavivik.cshelf.view

import android.view.View
import android.widget.TextView
import com.quavivik.cshelf.R
import com.quavivik.cshelf.data.model.BaseActionMetadata
import com.quavivik.cshelf.data.model.BaseElementDataItemMetadata
import com.quavivik.cshelf.data.model.BaseElementImageModel
import com.quavivik.cshelf.data.model.BaseModel
import com.quavivik.cshelf.helper.ImageUrlUtils
import com.quavivik.cshelf.helper.OCSPlayerActivityClosure
import com.quavivik.cshelf.helper.bi.BIExtData
import com.quavivik.cshelf.helper.bi.CShelfBIEventListener
import com.quavivik.cshelf.helper.bi.CShelfBIKey
import com.quavivik.cshelf.view.listener.ElementClickListener
import com.quavivik.hsinterface.common.imageloader.ImageLoaderConfig

/**
 * A tap on an element of a component: the click listener first; unless it takes the tap, the BI
 * event (the component, the element, its action and index) and the element's action.
 */
internal fun performElementClick(view: View, element: BaseModel<*>?, index: Int, component: BaseModel<*>?, template: String,
                                 clickListener: ElementClickListener?, biListener: CShelfBIEventListener?, eventKey: String) {
    // Compared with == true because the listener may be null; a null listener yields null, and the
    // tap goes on to BI and the action.
    if (clickListener?.onElementClick(view, element, template) == true) {
        return
    }
    // Metadata that isn't BaseActionMetadata becomes null, so the URL field is null and
    // performAction receives null.
    val metadata = element?.metadata as? BaseActionMetadata
    // The event is sent before the action runs. The index goes as text, so the third element gives
    // "2".
    biListener?.onBIEventCommit(eventKey, BIExtData.create()
            .addExtData(CShelfBIKey.FRAMEID, component?.id)
            .addExtData(CShelfBIKey.ITEMID, element?.id)
            .addExtData(CShelfBIKey.URL, metadata?.actionValue)
            .addExtData(CShelfBIKey.INDEX, index.toString())
            .build())
    OCSPlayerActivityClosure.performAction(view, metadata)
}

/**
 * Binds a grid cell (layout cshelf_view_component_swiper_item) to its item: title, image, and the
 * tap that opens the item.
 */
internal fun bindGridItem(view: View, item: BaseElementImageModel<BaseElementDataItemMetadata>, position: Int, textColor: Int,
                          component: BaseModel<*>?, clickListener: ElementClickListener?, biListener: CShelfBIEventListener?, eventKey: String) {
    val title = view.findViewById<TextView>(R.id.component_swiper_item_title)
    title.text = item.metadata?.title
    title.setTextColor(textColor)
    ImageLoaderConfig.load(ImageUrlUtils.formatImageUrl(item.metadata?.imageUrl, false), view.findViewById(R.id.component_swiper_item_image))
    // Set on each bind, so the cell reports the item it shows now.
    view.setOnClickListener {
        performElementClick(it, item, position, component, component?.template ?: "", clickListener, biListener, eventKey)
    }
}
