/*
 * Places a BaseAdapter's views in rows that wrap at the right padding. setAdapter builds one child
 * per adapter position; onMeasure and onLayout then walk the children with the same row-breaking
 * rule, the first to add up row heights into this view's height and the second to place each child
 * at its measured size. The two walks must keep the same break rule, or children would be placed
 * on rows other than the ones that were measured.
 */
package com.quavivik.hstask.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Lays the adapter's views out in rows, left to right, starting a new row where one is full.
 * The children stand in the adapter's order, so child i is the view of position i.
 */
public class FlexLayoutWithAdapter extends ViewGroup {

    /**
     * Kept for getAdapter; changes in the adapter's data reach the children only when setAdapter
     * is called again, which rebuilds them all.
     */
    private BaseAdapter adapter;

    public FlexLayoutWithAdapter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        // getView gets null as convertView, so every child is newly made; the adapter must not be
        // null here.
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // A child starts a new row when it would pass the right padding, unless it is first in
            // its row (x still at the left padding), so a child wider than the row gets a row of
            // its own with no empty row before it. Example: width 300, padding 10, two children of
            // 150: the second would end at 310, past 290, so it wraps.
            if (x + child.getMeasuredWidth() > width - getPaddingRight() && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth();
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The width is always the spec's size; the height is the last row's bottom plus the bottom
        // padding, fitted to the spec by resolveSize.
        setMeasuredDimension(width, resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Same break rule as onMeasure, with the laid-out width r - l in place of the spec's
            // size.
            if (x + child.getMeasuredWidth() > r - l - getPaddingRight() && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
