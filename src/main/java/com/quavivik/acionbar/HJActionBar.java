/*
 * Holds the title TextView of a screen's layout, set once at construction; the field is final.
 */
package com.quavivik.acionbar;

import android.widget.TextView;

/**
 * A screen's own title bar.
 */
public class HJActionBar {

    private final TextView titleView;

    public HJActionBar(TextView titleView) {
        this.titleView = titleView;
    }

    public TextView getTitleView() {
        return titleView;
    }
}
