/*
 * Tracks how far a list has scrolled against a header and which way it is moving, reporting both
 * to an OnHeaderScrollListener. attach stores the listener, measures the header in a posted
 * Runnable into headerOffset, and installs a wrapper as the view's scroll listener. While
 * headerOffset is above 0, each onScroll turns the list into a scroll position against
 * headerOffset, updates the direction and calls back. The event is then forwarded to the optional
 * extra listener.
 */
package com.quavivik.hstask.view.scroll;

import android.view.View;
import android.widget.AbsListView;

import com.quavivik.hsutils.ScrollUtils;
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase;

public class ScrollTracker {

    private OnHeaderScrollListener callback;
    private boolean scrollingDown;
    /**
     * Last reported position, compared with the next one to decide scrollingDown.
     */
    private int lastPosition;
    public int headerOffset;

    private ScrollTracker() {
    }

    public static ScrollTracker create() {
        ScrollTracker tracker = new ScrollTracker();
        return tracker;
    }

    /**
     * 监听ListView的滚动事件.
     */
    public void attach(AbsListView listView, final View headerView, OnHeaderScrollListener listener) {
        attach(listView, headerView, listener, null);
    }

    /**
     * 监听ListView的滚动事件.
     */
    public void attach(AbsListView listView, final View headerView, OnHeaderScrollListener listener, AbsListView.OnScrollListener onScrollListener) {
        callback = listener;

        headerView.post(new Runnable() {
            @Override
            public void run() {
                // A height of 0 keeps an earlier non-zero offset or falls back to 50. A header not
                // yet sized on the first attach gives 50, a later attach with height 120 gives
                // 120, and a later 0 height keeps 120.
                headerOffset = headerView.getHeight() == 0 ? ((headerOffset == 0) ? 50 : headerOffset) : headerView.getHeight();
            }
        });

        // Replaces any scroll listener already on the list; events reach onScrollListener only
        // through the wrapper.
        listView.setOnScrollListener(new ScrollListenerWrapper(onScrollListener));
    }

    /**
     * 监听ListView的滚动事件.
     */
    public void attach(SwipeRefreshAdapterViewBase refreshView, final View headerView, OnHeaderScrollListener listener, AbsListView.OnScrollListener onScrollListener) {
        callback = listener;

        headerView.post(new Runnable() {
            @Override
            public void run() {
                headerOffset = headerView.getHeight() == 0 ? ((headerOffset == 0) ? 50 : headerOffset) : headerView.getHeight();
            }
        });

        refreshView.setOnScrollListener(new ScrollListenerWrapper(onScrollListener));
    }

    private void onPositionChanged(int position) {
        // Direction changes only when the position does. So 10 then 25 sets scrollingDown true, a
        // repeat of 25 keeps it true, and 5 turns it false.
        if (position != lastPosition) {
            scrollingDown = position > lastPosition;
        }
        lastPosition = position;
        if (callback != null) {
            callback.onHeaderScroll(position, headerOffset, scrollingDown);
        }
    }

    private class ScrollListenerWrapper implements AbsListView.OnScrollListener {

        private AbsListView.OnScrollListener delegate;

        ScrollListenerWrapper(AbsListView.OnScrollListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (delegate != null) {
                delegate.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // While headerOffset is 0, no position is computed and the header listener is not
            // called, though the delegate still gets the event.
            if (headerOffset > 0) {
                int position = ScrollUtils.getScrollPosition(view, headerOffset);
                onPositionChanged(position);
            }
            if (delegate != null) {
                delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }

    }

}
