/*
 * Shows a carousel model in an AutoScrollViewPager that fills the frame. bindCarouselModel stores
 * the model, gives the pager a fresh PageAdapter over the model's body items and then calls
 * setAutoScroll(true), so each bind checks the page count again. A tapped page reads the stored
 * model and reports it as the component, along with its template.
 */
package com.quavivik.cshelf.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.quavivik.cshelf.R
import com.quavivik.cshelf.data.extension.dataBodyBaseImageItems
import com.quavivik.cshelf.data.model.BaseElementDataItemMetadata
import com.quavivik.cshelf.data.model.BaseElementImageModel
import com.quavivik.cshelf.data.model.FrameCarouselModel
import com.quavivik.cshelf.helper.ImageUrlUtils
import com.quavivik.cshelf.helper.bi.CShelfBIEventListener
import com.quavivik.cshelf.helper.bi.CShelfBIKey
import com.quavivik.cshelf.view.listener.ElementClickListener
import com.quavivik.cshelf.view.viewpager.AutoScrollViewPager
import com.quavivik.cshelf.view.viewpager.RecyclingPagerAdapter
import com.quavivik.hsinterface.common.imageloader.ImageLoaderConfig

/**
 * A carousel: its body's items as banner pages (picture and title) that turn by themselves while
 * there are two or more. A tap on a page opens its item.
 */
class ComponentBannerView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * Read when a page is tapped, not when it is bound, so it may be set before or after
     * bindCarouselModel.
     */
    var mCShelfBIEventListener: CShelfBIEventListener? = null
    var mElementClickListener: ElementClickListener? = null

    val pager = AutoScrollViewPager(context)
    private var model: FrameCarouselModel? = null

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun bindCarouselModel(model: FrameCarouselModel?) {
        this.model = model
        // A null model gives an empty list, so the pager has no pages and the next call stops
        // scrolling.
        pager.adapter = PageAdapter(model?.dataBodyBaseImageItems<FrameCarouselModel>() ?: emptyList())
        setAutoScroll(true)
    }

    /** Turns the pages while on (and there are two or more), stops them while off. */
    fun setAutoScroll(on: Boolean) {
        // No adapter or no items gives a count of 0, and one page gives 1; both stop the pager,
        // and two or more start it.
        if (on && (pager.adapter?.count ?: 0) > 1) pager.startAutoScroll() else pager.stopAutoScroll()
    }

    private inner class PageAdapter(private val items: List<BaseElementImageModel<BaseElementDataItemMetadata>>) : RecyclingPagerAdapter() {

        override fun getCount(): Int = items.size

        override fun getView(position: Int, convertView: View?, container: ViewGroup): View {
            // A page handed back in is reused, so its title, image and tap are set again for this
            // position.
            val page = convertView ?: LayoutInflater.from(context).inflate(R.layout.cshelf_view_component_swiper_item, container, false)
            val item = items[position]
            page.findViewById<TextView>(R.id.component_swiper_item_title).text = item.metadata?.title
            ImageLoaderConfig.load(ImageUrlUtils.formatImageUrl(item.metadata?.imageUrl, false), page.findViewById(R.id.component_swiper_item_image))
            page.setOnClickListener {
                performElementClick(it, item, position, model, model?.template ?: "", mElementClickListener, mCShelfBIEventListener, CShelfBIKey.DISCOVER_BANNER)
            }
            return page
        }
    }
}
