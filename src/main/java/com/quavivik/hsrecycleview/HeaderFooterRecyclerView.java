/*
 * A plain RecyclerView subclass with only the constructor that layout inflation uses (context plus
 * XML attributes), so it can be declared in layout files.
 */
package com.quavivik.hsrecycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The RecyclerView that shows a {@link com.quavivik.hsrecycleview.adapter.HeaderFooterRecyclerViewAdapter}.
 */
public class HeaderFooterRecyclerView extends RecyclerView {

    public HeaderFooterRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
