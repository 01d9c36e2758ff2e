/*
 * Stacks a header view over a horizontal RecyclerView. updateComponentHeaderView shows or hides
 * the header. updateComponentData stores the model and items and gives the RecyclerView a new
 * SwiperViewAdapter. A single click handler, fitted to each child as it attaches, looks up the
 * child's adapter position at tap time and reports the matching item, so items need no tap binding
 * of their own.
 */
package com.quavivik.cshelf.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.quavivik.cshelf.R
import com.quavivik.cshelf.data.extension.JModelEXT
import com.quavivik.cshelf.data.model.BaseActionMetadata
import com.quavivik.cshelf.data.model.BaseElementDataItemMetadata
import com.quavivik.cshelf.data.model.BaseElementImageModel
import com.quavivik.cshelf.data.model.ElementSwiperBodyModel
import com.quavivik.cshelf.data.model.FrameSwiperModel
import com.quavivik.cshelf.helper.bi.CShelfBIEventListener
import com.quavivik.cshelf.helper.bi.CShelfBIKey
import com.quavivik.cshelf.view.adapter.SwiperViewAdapter
import com.quavivik.cshelf.view.listener.ElementClickListener

/**
 * A swiper: its header over a row of its body's items that scrolls sideways (SwiperViewAdapter,
 * as many columns to the screen as the body says). A tap on an item opens it.
 */
class ComponentSwiperView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : LinearLayout(context, attrs),
        ComponentDataUpdateListener<BaseActionMetadata, FrameSwiperModel> {

    /**
     * Inflated with the layout's params but not attached; init adds it first so it sits above the
     * items.
     */
    private val headerView = LayoutInflater.from(context).inflate(R.layout.cshelf_view_component_header, this, false) as ComponentHeaderView
    private val itemsView = RecyclerView(context)
    private var model: FrameSwiperModel? = null
    /**
     * The click handler picks items by adapter position, so this must be the same list the adapter
     * was given.
     */
    private var items: List<BaseElementImageModel<BaseElementDataItemMetadata>> = emptyList()

    /**
     * Also passed on to the header view, so header taps and item taps report to the same
     * listeners.
     */
    var mCShelfBIEventListener: CShelfBIEventListener? = null
        set(value) {
            field = value
            headerView.mCShelfBIEventListener = value
        }
    var mElementClickListener: ElementClickListener? = null
        set(value) {
            field = value
            headerView.mElementClickListener = value
        }

    init {
        orientation = VERTICAL
        addView(headerView)
        itemsView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        addView(itemsView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        itemsView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                view.setOnClickListener {
                    val position = itemsView.getChildAdapterPosition(it)
                    // A child with no adapter position gives -1 (RecyclerView.NO_POSITION);
                    // getOrNull then yields null and the tap goes on with a null element.
                    performElementClick(it, items.getOrNull(position), position, model, model?.template ?: "",
                            mElementClickListener, mCShelfBIEventListener, CShelfBIKey.DISCOVER_SWIPER)
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {}
        })
    }

    override fun updateComponentTheme(themeData: BaseActionMetadata?) {}

    override fun updateComponentHeaderView(model: FrameSwiperModel?) {
        val enabled = model != null && JModelEXT.dataHeaderEnable(model)
        headerView.visibility = if (enabled) View.VISIBLE else View.GONE
        // enabled is only true for a non-null model, so model!! below cannot throw.
        if (enabled) {
            headerView.bindHeader(model!!, JModelEXT.dataHeader(model), model.metadata)
        }
    }

    override fun updateComponentData(model: FrameSwiperModel?) {
        this.model = model
        // Returns before touching items or the adapter when there is no model, when the body isn't
        // an ElementSwiperBodyModel, or when it has no metadata.
        val metadata = (model?.let { JModelEXT.dataBody(it) } as? ElementSwiperBodyModel)?.metadata ?: return
        items = JModelEXT.dataItems(model)
        itemsView.adapter = SwiperViewAdapter(items, metadata)
    }
}
