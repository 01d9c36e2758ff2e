/*
 * Base ViewPager adapter that reuses page views. destroyItem detaches a page's view and passes it
 * to a ViewRecycler with its view type. instantiateItem asks the recycler for a view of the same
 * type and hands it to getView as convertView before adding the result to the container.
 * Subclasses implement getView and override the two type methods when they have more than one
 * layout.
 */
package com.quavivik.cshelf.view.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class RecyclingPagerAdapter extends PagerAdapter {

	static final int INVALID_POSITION = -1;

	private final ViewRecycler mRecycler;

	public RecyclingPagerAdapter() {
		this(new ViewRecycler());
	}

	RecyclingPagerAdapter(ViewRecycler viewRecycler) {
		this.mRecycler = viewRecycler;
		// getViewTypeCount is called from this constructor, so an override runs before the
		// subclass's own fields are initialized and must not depend on them.
		viewRecycler.setViewTypeCount(getViewTypeCount());
	}

	@Override
	public void notifyDataSetChanged() {
		mRecycler.onDataSetChanged();
		super.notifyDataSetChanged();
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		final int viewType = getItemViewType(position);

		View view = null;
		// A view type of INVALID_POSITION (-1) bypasses the recycler both here and in destroyItem,
		// so getView then always receives null.
		if (viewType != INVALID_POSITION) {
			final View recycledView = mRecycler.getScrapView(position, viewType);
			view = getView(position, recycledView, container);
		} else {
			view = getView(position, null, container);
		}

		container.addView(view);

		return view;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object item) {
		View view = (View) item;

		container.removeView(view);

		final int viewType = getItemViewType(position);
		if (viewType != INVALID_POSITION) {
			mRecycler.addScrapView(view, position, viewType);
		}
	}

	@Override
	public final boolean isViewFromObject(View view, Object o) {
		return view == o;
	}

	public int getViewTypeCount() {
		return 1;
	}

	public int getItemViewType(int position) {
		return 0;
	}

	public abstract View getView(int position, View convertView, ViewGroup container);

}
