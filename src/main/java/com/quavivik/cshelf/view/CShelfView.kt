/*
 * A vertical RecyclerView that shows one shelf. The host calls onViewCreate, then
 * onViewVisibleChange as the shelf shows and hides, then onViewDestroy. The view callback loads
 * the components for the shelf id and makes the adapter, and it also receives element taps. BI
 * events are passed to BIReporter with this view's context.
 */
package com.quavivik.cshelf.view

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import com.quavivik.cshelf.CShelfConstants
import com.quavivik.cshelf.CShelfViewLifeCycleCallback
import com.quavivik.cshelf.helper.bi.CShelfBIEventListener
import com.quavivik.cshelf.view.listener.ICShelfViewCallback
import com.quavivik.framework.bi.BIReporter
import java.util.HashMap

/**
 * A shelf: its components one under another. Its host hands it, at onViewCreate, the arguments
 * (the shelf's id under CShelfConstants.ACTION_CSHELF_ID) and the view callback, which loads the
 * components and makes their adapter; element taps go to that callback. Without a callback the
 * shelf stays empty, as it does for a failed or empty answer. The shelf's BI events go to the
 * app's event recorder.
 */
class CShelfView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs),
        CShelfViewLifeCycleCallback, CShelfBIEventListener {

    init {
        // One component under another, top to bottom.
        layoutManager = LinearLayoutManager(context)
    }

    override fun onViewCreate(arguments: Bundle, viewCallback: ICShelfViewCallback?) {
        // A missing id reaches the callback as null. The adapter is set whenever the callback
        // hands back the components, and the same callback is passed on to take taps.
        viewCallback?.onLoadElements(arguments.getString(CShelfConstants.ACTION_CSHELF_ID)) { components ->
            adapter = viewCallback.onCreateAdapter(components, this, viewCallback)
        }
    }

    /** The banners turn their pages only while the shelf is visible. */
    override fun onViewVisibleChange(visible: Boolean) {
        // Reaches only the children attached now, so a banner scrolled out of view is not told.
        for (i in 0 until childCount) {
            (getChildAt(i) as? ComponentBannerView)?.setAutoScroll(visible)
        }
    }

    override fun onViewDestroy() {
        // Stops the banners before the adapter goes, while their views are still attached.
        onViewVisibleChange(false)
        // Dropping the adapter removes the component views.
        adapter = null
    }

    override fun onBIEventCommit(eventKey: String?, data: HashMap<String, String?>?) {
        BIReporter.getInstance().onEvent(context, eventKey, data)
    }
}
