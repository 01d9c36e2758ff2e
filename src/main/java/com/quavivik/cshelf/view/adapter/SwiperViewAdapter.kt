/*
 * Renders a list of models as swiper cells whose width is the screen width divided by
 * metadata.column. The view type depends only on column: exactly 4.5 selects the swiper item
 * layout with title and image, and any other value selects the dynamic layout with title, subtitle
 * and an image resized to the cell. onCreateContentItemViewHolder fixes the cell width first, and
 * updateImageViewSize later reads that width back from the item view's layout params.
 */
package com.quavivik.cshelf.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.quavivik.cshelf.CShelfConstants
import com.quavivik.cshelf.R
import com.quavivik.cshelf.helper.ImageUrlUtils
import com.quavivik.cshelf.helper.ScreenUtils
import com.quavivik.cshelf.data.model.BaseElementDataItemMetadata
import com.quavivik.cshelf.data.model.BaseModel
import com.quavivik.cshelf.data.model.ElementSwiperBodyModel
import com.quavivik.cshelf.getAlphaColor
import com.quavivik.hsinterface.common.imageloader.ImageLoaderConfig
import com.quavivik.hsrecycleview.adapter.BaseRecyclerViewAdapter

open class SwiperViewAdapter<E : BaseElementDataItemMetadata, T : BaseModel<E>>(dataSource: List<T>, val metadata: ElementSwiperBodyModel.Metadata) : BaseRecyclerViewAdapter<T>(dataSource) {


    /**
     * These codes are shared by getItemLayoutId, getContentItemViewType and the bind step, and any
     * code other than the dynamic one maps to the plain swiper item layout.
     */
    protected val VIEW_TYPE_DYNAMIC = 1
    protected val VIEW_TYPE_BEAN = 2

    override fun getItemLayoutId(viewType: Int)
            = if (viewType == VIEW_TYPE_DYNAMIC) R.layout.cshelf_view_component_swiper_dynamic_item
    else R.layout.cshelf_view_component_swiper_item


    /**
     * Every position gets the same type because only metadata.column is checked, and the exact
     * Double comparison means 4.5 matches while a value such as 4.49 does not.
     */
    override fun getContentItemViewType(position: Int): Int {
        return if (metadata.column == 4.5) {
            VIEW_TYPE_BEAN
        } else {
            VIEW_TYPE_DYNAMIC
        }
    }

    /**
     * The view type is read again for the position so that each branch writes only to view ids
     * that exist in its layout.
     */
    override fun onBindContentItemViewHolder(contentViewHolder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = contentViewHolder as BaseRecyclerViewAdapter.BaseRecyclerViewHolder
        val item = getDataSource()[position]

        val viewType = getContentItemViewType(position)
        if (viewType == VIEW_TYPE_BEAN) {
            viewHolder.getTextView(R.id.component_swiper_item_title).text = item.metadata.title
            viewHolder.getTextView(R.id.component_swiper_item_title).setTextColor(getAlphaColor(item.metadata?.textColor, CShelfConstants.COLOR_CONFIG_ALPHA_BEAN))
            ImageLoaderConfig.defaultConfig.load(ImageUrlUtils.formatImageUrl(item.metadata.imageUrl, false), viewHolder.getImageView(R.id.component_swiper_item_image))
        } else if (viewType == VIEW_TYPE_DYNAMIC) {
            viewHolder.getTextView(R.id.component_swiper_dynamic_item_title).text = item.metadata.title
            viewHolder.getTextView(R.id.component_swiper_dynamic_item_desc).text = item.metadata.subtitle
            viewHolder.getTextView(R.id.component_swiper_dynamic_item_title).setTextColor(getAlphaColor(item.metadata?.textColor, CShelfConstants.COLOR_CONFIG_ALPHA_BEAN))
            // The resize runs before the image load, so the image view already has its final size
            // when the load starts.
            updateImageViewSize(item, viewHolder.itemView, viewHolder.getImageView(R.id.component_swiper_dynamic_item_image))
            ImageLoaderConfig.defaultConfig.load(ImageUrlUtils.formatImageUrl(item.metadata.imageUrl, false), viewHolder.getImageView(R.id.component_swiper_dynamic_item_image))

        }
    }


    override fun onCreateContentItemViewHolder(parent: ViewGroup?, contentViewType: Int): RecyclerView.ViewHolder {
        val viewHolder = super.onCreateContentItemViewHolder(parent, contentViewType)
        val screenSize = ScreenUtils.getScreenSize(parent?.getContext())
        // For example, a 1080 px wide screen with column 2.5 gives 432 px per cell, and the height
        // fills the parent.
        val params = RecyclerView.LayoutParams((screenSize.x * 1f / metadata.column).toInt(), RecyclerView.LayoutParams.MATCH_PARENT)
        viewHolder.itemView.layoutParams = params
        return viewHolder
    }

    /**
     * Sets the image to the cell's inner width and a height of that width times imageScale, where
     * a scale of zero or below counts as 1 and gives a square image.
     */
    fun updateImageViewSize(item: T, itemView: View, targetImageView: ImageView) {
        val layoutParams = itemView.layoutParams
        var imageScale = item.metadata.imageScale;
        imageScale = if (imageScale <= 0) 1f else imageScale
        // If the layout params are missing, the width counts as 0, and any result that is not
        // positive leaves the image view untouched. For example, width 432, padding 16 on each
        // side and scale 0.75 give 400 by 300.
        val realWidth: Int = (layoutParams?.width ?: 0) - itemView.paddingLeft - itemView.paddingRight
        var realHeight = (realWidth * imageScale).toInt()
        if (realWidth > 0) {
            val imageLayoutParams = targetImageView.layoutParams
            imageLayoutParams?.width = realWidth
            imageLayoutParams?.height = realHeight.toInt()
            targetImageView.layoutParams = imageLayoutParams
        }
    }

}
