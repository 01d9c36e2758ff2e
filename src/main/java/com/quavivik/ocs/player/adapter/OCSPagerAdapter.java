/*
 * A ViewPager adapter for lesson pages that keeps two maps keyed by position. elementGroups is
 * filled when a page is instantiated, and pageViews is filled only when a page becomes primary.
 * setPrimaryItem releases the previous primary page and records the new one. destroyItem removes
 * both entries. notifyDataSetChanged, together with getItemPosition, forces every page to be
 * rebuilt.
 */
package com.quavivik.ocs.player.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.player.element.ElementGroup;
import com.quavivik.ocs.player.layout.PageView;

import java.util.Map;

/**
 * Pager of lesson pages. Each created page gets a new ElementGroup, and the primary page's group
 * becomes the OCSPlayerModel callback.
 */
public class OCSPagerAdapter extends PagerAdapter {
	private int count;
	private String dataKey;
	private Context context;
	/**
	 * -1 means no primary page, and getPageView(-1) returns null.
	 */
	private int currentPosition = -1;
	/**
	 * Holds only pages that have been primary, so getPageView returns null for a page that was
	 * instantiated but never shown as primary.
	 */
	private ArrayMap<Integer, PageView> pageViews = new ArrayMap<Integer, PageView>();
	private ArrayMap<Integer, ElementGroup> elementGroups = new ArrayMap<Integer, ElementGroup>();  //保存每个页面的元素组
	/**
	 * The number of getItemPosition calls still to answer POSITION_NONE.
	 */
	private int pendingRefresh = 0;

	public OCSPagerAdapter(Context context, int count, String dataKey) {
		this.dataKey = dataKey;
		this.context = context;
		this.count = count;
	}

    /**
     * 重置所有页面的元素组
     */
    public void resetAllGroups() {
        for(Map.Entry<Integer, ElementGroup> groupEntry : elementGroups.entrySet()) {
           if(groupEntry != null) {
               // Pauses every element in the group of every page that is still alive.
               groupEntry.getValue().resetAll();
           }
        }
    }

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ElementGroup elementGroup = new ElementGroup();
		// Neighbour pages also pass through here, so the callback can point at an off-screen
		// page's group until setPrimaryItem replaces it.
		OCSPlayerModel.getInstance().setCallback(elementGroup);
		elementGroups.put(position, elementGroup);
		PageView pageView = new PageView(context, OCSPlayerModel.getInstance().getPage(position));
		container.addView(pageView);
		return pageView;
	}

	@Override
 	public void destroyItem(ViewGroup container, int position, Object object) {
        // Both branches detach the view and drop the page's group. Only a PageView also leaves
        // pageViews and releases its media.
        if (object != null) {
            if (object instanceof PageView) {
                PageView pageView = (PageView) object;
                container.removeView(pageView);
                pageViews.remove(position);
                pageView.releaseMedia();
            } else {
                container.removeView((View) object);
            }
            elementGroups.remove(position);
        }
 		// Clearing the position makes the next setPrimaryItem count as a change, even for this
 		// same position.
 		if (currentPosition == position) {
 			currentPosition = -1;
 		}
 	}

	@Override
	public int getCount() {
		return count;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
 	}
	
	@Override
 	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		int oldPosition = currentPosition;

		// 判断切换的页码与当前页码是否一样
 		if(oldPosition != position) {
 			// 释放上一页的资源
            PageView pageView = getPageView(oldPosition);
            if(null != pageView){
                pageView.releaseAll();
            }
 			currentPosition = position;
 			
 			// 保存当前的PageView
 			if (pageView != object) {
                // Assumes object is a PageView, which is the only type instantiateItem returns.
                pageView = (PageView) object;
                pageViews.put(position, pageView);
                pageView.endOverlays();
			}
            OCSPlayerModel.getInstance().setCallback(elementGroups.get(position));
 		}
 	}

	@Override
	public void notifyDataSetChanged() {
		// 使现有页面在本次刷新中都被重新创建
		pendingRefresh = getCount();
		super.notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		if (pendingRefresh > 0) {
			pendingRefresh --;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}

	/**
	 * 刷新当前页面的课件进度
	 */
	public void setCurrentPageProgress(int progress) {
        PageView pageView = getPageView(currentPosition);
        if (null != pageView) {
            // Only the primary page receives the time. Nothing happens while there is no primary
            // page.
            pageView.onTimeChanged(progress);
        }
          
 	}
 	
    /**
     * 获取指定位置的PageView
     * @param position
     * @return
     */
     public PageView getPageView(int position) {
         return pageViews.get(position);
     }

    /**
     * 获取当前的PageView
     *
     * @return PageView
     */
     public PageView getCurrentPageView() {
         return getPageView(currentPosition);
     }

    /**
     * 清除保存的PageView
     */
    public void clearPageViews() {
        // Leaves elementGroups and currentPosition untouched.
        if(null != pageViews)
            pageViews.clear();
    }
}
