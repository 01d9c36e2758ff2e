/*
 * Adds nothing to the support-library pager; OCSViewPager extends it to override touch handling.
 */
package com.quavivik.ocs.player.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 课件翻页控件：support ViewPager 以课件播放界面所用的名字提供
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
