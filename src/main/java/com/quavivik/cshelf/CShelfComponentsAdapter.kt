/*
 * Turns a list of serializable frame models into RecyclerView rows, one per component kind:
 * banner, bean, tofu, brick, list, list item wrap, divider and swiper. The adapter works out each
 * row's view type from the model's class (and, for grids, from their content), picks a layout for
 * that type, and binds the model to the component view found in that layout. Each bound component
 * except the divider gets the shared BI listener and its own click callback. The callback keeps
 * the bound item so that clicks still report the right position after removeItem shifts later
 * rows.
 */
package com.quavivik.cshelf

import android.support.v7.widget.RecyclerView
import android.view.View
import com.quavivik.cshelf.data.model.BaseJsonModel
import com.quavivik.cshelf.data.model.BaseModel
import com.quavivik.cshelf.data.model.FrameCarouselModel
import com.quavivik.cshelf.data.model.FrameGridModel
import com.quavivik.cshelf.data.model.FrameListItemWrapModel
import com.quavivik.cshelf.data.model.FrameListModel
import com.quavivik.cshelf.data.model.FrameSeparatorModel
import com.quavivik.cshelf.data.model.FrameSwiperModel
import com.quavivik.cshelf.helper.bi.CShelfBIEventListener
import com.quavivik.cshelf.view.ComponentBannerView
import com.quavivik.cshelf.view.ComponentBeanView
import com.quavivik.cshelf.view.ComponentBrickView
import com.quavivik.cshelf.view.ComponentDividerView
import com.quavivik.cshelf.view.ComponentListItemWrapView
import com.quavivik.cshelf.view.ComponentListView
import com.quavivik.cshelf.view.ComponentSwiperView
import com.quavivik.cshelf.view.ComponentTofuView
import com.quavivik.cshelf.view.listener.ElementClickListener
import com.quavivik.cshelf.view.listener.ICShelfViewAdapterCallback
import com.quavivik.hsrecycleview.adapter.BaseRecyclerViewAdapter
import com.quavivik.hsutils.CollectionUtils
import java.io.Serializable

/**
 * The two listeners are read at every bind, so assigning a new one only reaches rows bound after
 * that.
 */
open class CShelfComponentsAdapter(dataSource: List<Serializable>?,
                                   var mCShelfBIEventListener: CShelfBIEventListener,
                                   var mElementClickListener: ICShelfViewAdapterCallback) : BaseRecyclerViewAdapter<Serializable>(dataSource) {

    /**
     * Returned for unrecognised models: getItemLayoutId sends it to the list item wrap layout
     * through its else branch, and onBindContentItemViewHolder has no branch for it, so such rows
     * are inflated but not bound.
     */
    protected val VIEW_TYPE_LIST_NULL: Int = 0
    protected val VIEW_TYPE_BANNER: Int = 1
    protected val VIEW_TYPE_BEAN: Int = 2
    protected val VIEW_TYPE_TOFU: Int = 3
    protected val VIEW_TYPE_LIST: Int = 4
    protected val VIEW_TYPE_LIST_ITEM: Int = 5
    protected val VIEW_TYPE_DIVIDER: Int = 6
    protected val VIEW_TYPE_BRICK: Int = 7
    protected val VIEW_TYPE_SWIPER: Int = 8

    /**
     * Every type returned by getContentItemViewType must be handled here, or its row falls back to
     * the list item wrap layout.
     */
    override fun getItemLayoutId(viewType: Int): Int {
        return when (viewType) {
            VIEW_TYPE_BANNER -> R.layout.cshelf_view_item_banner
            VIEW_TYPE_BEAN -> R.layout.cshelf_view_item_bean
            VIEW_TYPE_TOFU -> R.layout.cshelf_view_item_tofu
            VIEW_TYPE_LIST -> R.layout.cshelf_view_item_list
            VIEW_TYPE_LIST_ITEM -> R.layout.cshelf_view_item_list_item_wrap
            VIEW_TYPE_DIVIDER -> R.layout.cshelf_view_item_divider
            VIEW_TYPE_BRICK -> R.layout.cshelf_view_item_brick
            VIEW_TYPE_SWIPER -> R.layout.cshelf_view_item_swiper
            else -> R.layout.cshelf_view_item_list_item_wrap
        }
    }

    /**
     * Models are matched by class. Only FrameGridModel looks at its content, and it resolves to
     * bean, tofu or brick.
     */
    override fun getContentItemViewType(position: Int): Int {
        val viewModel = dataSource[position]
        return when (viewModel) {
            is FrameCarouselModel -> VIEW_TYPE_BANNER
            is FrameGridModel -> {
                // Elements of the first body block decide which grid style is used
                val data: List<Any> = try {
                    // The list casts are unchecked. An element that is not a BaseJsonModel only
                    // fails when its template is read inside firstOrNull, and the catch turns that
                    // failure into an empty list.
                    when {
                        // Data that is null or not a list counts as empty.
                        CollectionUtils.isEmpty(viewModel.data as? List<Any> ?: emptyList<Any>()) -> {
                            emptyList()
                        }
                        else -> {
                            // Only the first element with the body template is used. If there is
                            // none, or its data is not a list, the result is empty.
                            val beanModel = (viewModel.data as? List<BaseJsonModel<*, *>>)
                                    ?.firstOrNull { it.template == CShelfTypes.Template.TEMPLATE_ELEMENT_BODY }
                            when {
                                beanModel != null -> {
                                    beanModel.data as? List<Any> ?: emptyList()
                                }
                                else -> {
                                    emptyList()
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any failure while reading the data is logged and treated as no elements,
                    // which leads to the bean type.
                    e.printStackTrace()
                    emptyList()
                }

                // Only the first body element is checked. For example, body data of [tofu element,
                // bean element] gives VIEW_TYPE_TOFU.
                val firstTemplate = when {
                    CollectionUtils.isEmpty(data) -> {
                        null
                    }
                    else -> {
                        (data.first() as BaseModel<*>).template
                    }
                }
                // A missing template and an unknown template both fall back to bean. So an empty
                // grid, or one whose first element has some other template, renders as a bean row.
                if (firstTemplate != null) {
                    when (firstTemplate) {
                        CShelfTypes.Template.TEMPLATE_ELEMENT_BEAN -> VIEW_TYPE_BEAN
                        CShelfTypes.Template.TEMPLATE_ELEMENT_TOFU -> VIEW_TYPE_TOFU
                        CShelfTypes.Template.TEMPLATE_ELEMENT_BRICK -> VIEW_TYPE_BRICK
                        else -> VIEW_TYPE_BEAN
                    }
                } else {
                    VIEW_TYPE_BEAN
                }
            }
            is FrameListModel -> VIEW_TYPE_LIST
            is FrameListItemWrapModel -> VIEW_TYPE_LIST_ITEM
            is FrameSeparatorModel -> VIEW_TYPE_DIVIDER
            is FrameSwiperModel -> VIEW_TYPE_SWIPER
            else -> VIEW_TYPE_LIST_NULL
        }
    }

    /**
     * The view type is worked out again from the position instead of being taken from the holder.
     * Each branch then looks up the component by its id, gives it the model, and wires up the
     * listeners.
     */
    override fun onBindContentItemViewHolder(contentViewHolder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = contentViewHolder as BaseRecyclerViewAdapter.BaseRecyclerViewHolder
        val viewType = getContentItemViewType(position)
        when (viewType) {
            VIEW_TYPE_BANNER -> {
                val viewCarousel = viewHolder.getView(R.id.view_item_cshelf_banner) as ComponentBannerView
                // The safe cast passes null to the component if the item at this position is not
                // the expected model class.
                viewCarousel.bindCarouselModel(getItem(position) as? FrameCarouselModel)
                viewCarousel.mCShelfBIEventListener = mCShelfBIEventListener
                // A new callback is created on every bind, so a recycled view never keeps the
                // position of its earlier row.
                viewCarousel.mElementClickListener = ElementClickCallback(position)
            }
            VIEW_TYPE_BEAN -> {
                val viewBean = viewHolder.getView(R.id.view_item_cshelf_bean) as ComponentBeanView
                viewBean.updateComponentFooter(getItem(position) as? FrameGridModel)
                viewBean.mCShelfBIEventListener = mCShelfBIEventListener
                viewBean.mElementClickListener = ElementClickCallback(position)
            }
            VIEW_TYPE_TOFU -> {
                val viewTofu = viewHolder.getView(R.id.view_item_cshelf_tofu) as ComponentTofuView
                viewTofu.updateComponentFooter(getItem(position) as? FrameGridModel)
                viewTofu.mCShelfBIEventListener = mCShelfBIEventListener
                viewTofu.mElementClickListener = ElementClickCallback(position)
            }
            VIEW_TYPE_BRICK -> {
                val viewBrick = viewHolder.getView(R.id.view_item_cshelf_brick) as ComponentBrickView
                viewBrick.updateComponentFooter(getItem(position) as? FrameGridModel)
                viewBrick.mCShelfBIEventListener = mCShelfBIEventListener
                viewBrick.mElementClickListener = ElementClickCallback(position)
            }
            VIEW_TYPE_LIST -> {
                val viewList = viewHolder.getView(R.id.view_item_cshelf_list) as ComponentListView
                viewList.updateComponentFooter(getItem(position) as? FrameListModel)
                viewList.mCShelfBIEventListener = mCShelfBIEventListener
                viewList.mElementClickListener = ElementClickCallback(position)
            }

            VIEW_TYPE_LIST_ITEM -> {
                val viewListItemWrap = viewHolder.getView(R.id.view_item_cshelf_list_item_wrap) as ComponentListItemWrapView
                viewListItemWrap.updateComponentFooter(getItem(position) as? FrameListItemWrapModel)
                viewListItemWrap.mCShelfBIEventListener = mCShelfBIEventListener
                viewListItemWrap.mElementClickListener = ElementClickCallback(position)
            }

            VIEW_TYPE_DIVIDER -> {
                val viewBookDivider = viewHolder.getView(R.id.view_item_cshelf_divider) as ComponentDividerView
                // Dividers get no BI or click listener.
                viewBookDivider.updateComponentFooter(getItem(position) as? FrameSeparatorModel)
            }
            VIEW_TYPE_SWIPER -> {
                val viewDesign11 = viewHolder.getView(R.id.view_item_cshelf_swiper) as ComponentSwiperView
                viewDesign11.updateComponentFooter(getItem(position) as? FrameSwiperModel)
                viewDesign11.mCShelfBIEventListener = mCShelfBIEventListener
                viewDesign11.mElementClickListener = ElementClickCallback(position)
            }
        }
    }

    //移除数据
    fun removeItem(position: Int) {
        // The position must be within the data source, or removeAt throws. The item is removed
        // before the notification so the adapter already reports the smaller count when the
        // RecyclerView asks.
        dataSource?.removeAt(position)
        notifyContentItemRemoved(position)
    }

    /**
     * Holds the position from the bind that created it. On click the position is looked up again
     * from the row's item, so rows shifted by removeItem report their current position.
     */
    inner class ElementClickCallback(var clickPosition: Int) : ElementClickListener {
        /**
         * The item is captured when the row is bound. It is null if the position was out of range
         * at that time.
         */
        private val clickItem = dataSource?.getOrNull(clickPosition)

        override fun onElementClick(elementView: View, elementData: BaseModel<*>?, template: String): Boolean {
            // Items are compared by identity, so an equal but separate item is not matched. The
            // result is -1 if the item is gone or the data source is null. For example, a row
            // bound at 3 reports 2 after the item at 1 has been removed.
            val currentPosition = dataSource?.indexOfFirst { it === clickItem } ?: -1
            // If the item can no longer be found, the last known position is kept.
            if (currentPosition >= 0) clickPosition = currentPosition
            // The outer callback's return value decides the result of the click.
            return mElementClickListener.onElementClick(elementView, elementData, template, this.clickPosition)
        }
    }
}
