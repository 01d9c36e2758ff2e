/*
 * Supplies page views to the pager, building one PageLayout per position from OCSPlayerModel page
 * data and caching it in a position-keyed map. instantiateItem makes sure a PlayerComponentList
 * exists for the page, reuses a cached layout only while reuseViews is set, and registers the
 * layout with OrientationNotifier. destroyItem undoes all three unless reuse is on.
 * getItemPosition raises reuseViews when asked about the current page, so a refresh reattaches
 * that cached view, and setPrimaryItem clears the flag while resetting the old page and resuming
 * the new one.
 */
package com.quavivik.ocs.playv5.ui.page;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.playv5.listener.DataCallback;
import com.quavivik.ocs.playv5.core.PlayerManager;
import com.quavivik.ocs.playv5.model.PlayerComponentList;
import com.quavivik.ocs.playv5.observer.OrientationNotifier;

import java.util.Iterator;

/**
 * OCS播放器翻页适配器
 */
public class OCSPagerAdapter extends PagerAdapter {

    /**
     * 刷新当前页面时修改为true，重用view对象
     */
    private boolean reuseViews;
    /**
     * 当前页面
     */
    private int currentPosition = -1;
    /**
     * 页面数量
     */
    private int pageCount;

    /**
     * 页面对象集合
     */
    private ArrayMap<Integer, PageLayout> pageViews = new ArrayMap<Integer, PageLayout>();
    /**
     * 播放器上下文
     */
    private Context context;
    /**
     * 页面UI回调
     */
    private DataCallback pageCallback;

    /**
     * OCS播放器翻页适配器
     */
    public OCSPagerAdapter(Context context, int cnt, DataCallback pageCallback) {
        // cnt is stored only here and getCount returns it unchanged, so the page total does not
        // follow later model changes.
        this.context = context;
        this.pageCount = cnt;
        this.pageCallback = pageCallback;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        PageInfo pageInfo = OCSPlayerModel.getInstance().getPage(position);
        if (pageInfo != null) {
            // The model key is the page number minus one, so page number 3 is stored under key 2;
            // destroyItem removes it with the same offset.
            int pn = pageInfo.getPageNumber() - 1;
            if (PlayerManager.getInstance().getModel(pn) == null) {
                PlayerManager.getInstance().putModel(pn, new PlayerComponentList());
            }
        }
        PageLayout pageLayout = null;
        // A cached layout is taken only during a refresh started by getItemPosition; otherwise a
        // new layout replaces whatever is cached at this position.
        if (reuseViews) {
            pageLayout = pageViews.get(position);
        }
        // 最大限度避免PageView重复销毁与创建
        if (pageLayout == null) {
            pageLayout = new PageLayout(context, pageInfo, pageCallback);
        }
        if (container != null) {
            container.addView(pageLayout);
        }
        pageViews.put(position, pageLayout);
        OrientationNotifier.getInstance().addObserver(pageLayout);
        return pageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, final int position, Object object) {
        if (object != null) {
            if (object instanceof PageLayout) {
                PageLayout pageLayout = (PageLayout) object;
                PageInfo pageInfo = OCSPlayerModel.getInstance().getPage(position);
                // During a refresh the layout, its model and its observer entry are kept so
                // instantiateItem can reattach the same view; only the view leaves the container.
                if (!reuseViews) {
                    pageViews.remove(position);
                    pageLayout.destroy();
                    if (pageInfo != null) {
                        PlayerManager.getInstance().removeModel(pageInfo.getPageNumber() - 1);
                    }
                    OrientationNotifier.getInstance().removeObserver(pageLayout);
                }
            }
            container.removeView((View) object);
        }
        // Destroying while position 0 is current resets currentPosition to -1, so the next
        // setPrimaryItem treats any position, 0 included, as a change and resumes it.
        if (currentPosition == 0) {
            currentPosition = -1;
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Setting the primary item ends any refresh, so later instantiations build fresh layouts.
        reuseViews = false;
        final int oldPosition = currentPosition;
        if (oldPosition != position) {
            // On the first call oldPosition is -1, which has no cached layout, so nothing is
            // reset.
            PageLayout oldPageLayout = getPageView(oldPosition);
            if (oldPageLayout != null) {
                oldPageLayout.reset();
            }
            currentPosition = position;
            if (oldPageLayout != object) {
                ((PageLayout) object).resume();
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Only the current page reports POSITION_NONE, which makes the pager destroy and
        // re-instantiate it with reuse on; every other page gets the superclass result.
        PageLayout pageLayout = pageViews.get(currentPosition);
        if (pageLayout != null && pageLayout.equals(object)) {
            reuseViews = true;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    /**
     * 对当前页面广播时间轴回放位置
     */
    public void updateTime(long time) {
        // time is narrowed to int before dispatch, so values beyond the int range wrap.
        PageLayout viewPageLayout = getPageView(currentPosition);
        if (viewPageLayout != null) {
            viewPageLayout.dispatchScroll((int) time);
        }
    }

    /**
     * 获取指定页面
     */
    public PageLayout getPageView(int position) {
        return pageViews.get(position);
    }

    /**
     * 获取当前页面
     */
    public PageLayout getCurrentPageView() {
        return getPageView(currentPosition);
    }

    /**
     * 释放页面
     */
    public void releasePages() {
        if (pageViews != null) {
            Iterator it = pageViews.keySet().iterator();
            while (it.hasNext()) {
                Integer key = (Integer) it.next();
                // Each cached layout is destroyed and unregistered, the map is cleared, and then
                // PlayerManager drops every component model, including those created in
                // instantiateItem.
                pageViews.get(key).destroy();
                OrientationNotifier.getInstance().removeObserver(pageViews.get(key));
            }
            pageViews.clear();
        }
        // 释放所有播放组件
        PlayerManager.getInstance().releaseAll();
    }
}
