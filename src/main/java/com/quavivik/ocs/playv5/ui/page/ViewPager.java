/*
 * Wraps the support ViewPager with short method names. Both setCurrentItem overloads pass their
 * target through a(int) first, so b(int) and a(int, boolean) are filtered as well. b(e) bridges
 * page events to the e interface.
 */
package com.quavivik.ocs.playv5.ui.page;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;

/**
 * 课件翻页控件：support ViewPager 以调用方所用的简短名字提供，每次切换页面都先经过 a(int)，
 * 子类可在此把目标页拦回当前页。
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(PagerAdapter adapter) {
        setAdapter(adapter);
    }

    public PagerAdapter b() {
        return getAdapter();
    }

    public int c() {
        return getCurrentItem();
    }

    public void b(int item) {
        setCurrentItem(item);
    }

    public void a(int item, boolean smoothScroll) {
        setCurrentItem(item, smoothScroll);
    }

    /**
     * 翻页目标过滤，默认放行
     */
    public int a(int item) {
        // Returns the page unchanged; an override that returns the current index keeps the pager
        // on its page.
        return item;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(a(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(a(item), smoothScroll);
    }

    protected boolean a(View v, boolean checkV, int dx, int x, int y) {
        // Exposes canScroll, which tells whether a child view can scroll by dx at x, y before the
        // pager takes the drag.
        return super.canScroll(v, checkV, dx, x, y);
    }

    public void b(final e listener) {
        // Each call adds another listener, and every added listener stays registered.
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Scroll progress goes to the three-argument a, selection goes to a(int) and
                // scroll-state changes go to b.
                listener.a(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.a(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.b(state);
            }
        });
    }

    /**
     * 翻页监听：滚动、选中、滚动状态
     */
    public interface e {
        void a(int position, float positionOffset, int positionOffsetPixels);

        void a(int position);

        void b(int state);
    }
}
