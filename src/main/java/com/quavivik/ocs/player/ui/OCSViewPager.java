/*
 * Both touch methods return false, so the pager never takes a touch from its pages and never
 * handles one itself; pages change only through calls from code.
 */
package com.quavivik.ocs.player.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 课件页容器：页面只随播放进度和按钮切换，触摸交给页面本身（单击显示或隐藏控制条）
 */
public class OCSViewPager extends ViewPager {

    public OCSViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
