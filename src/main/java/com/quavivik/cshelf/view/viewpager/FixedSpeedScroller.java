/*
 * Lets the view pager slow down or speed up its page turns by scaling each scroll's duration
 * before Scroller runs it.
 */
package com.quavivik.cshelf.view.viewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * The pager's scroller: each scroll takes the pager's duration times the scroll factor (2.0 turns
 * a page half as fast).
 */
public class FixedSpeedScroller extends Scroller {

    private double scrollFactor = 1.0d;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScrollFactor(double scrollFactor) {
        this.scrollFactor = scrollFactor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The product is cut to whole milliseconds: 250 ms at 2.5 gives 625, and 333 ms at 0.5
        // gives 166.
        super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
    }
}
