/*
 * Wraps a list built by the subclass and routes two gestures to one OnRefreshListener: the
 * layout's pull-down and reaching the list's end. loadingMore and the refreshing state keep them
 * apart, so the caller must end each with onRefreshComplete or onLoadMoreComplete before the other
 * can start.
 */
package com.quavivik.hsview.swiperefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * A list that refreshes when pulled down at its top (onPullStartToRefresh) and asks for more when
 * loadMore is called (onPullEndToRefresh): by the list's "more" row or, with auto load on, when
 * its last row comes into view. A new pull or load waits until the one before has completed.
 */
public abstract class SwipeRefreshAdapterViewBase<T extends AbsListView> extends SwipeRefreshLayout {

    /**
     * A different type from SwipeRefreshLayout.OnRefreshListener; setOnRefreshListener with this
     * type only stores it, while the constructor's call with the framework type goes to the
     * layout.
     */
    public interface OnRefreshListener {
        void onPullStartToRefresh(SwipeRefreshAdapterViewBase refreshView);

        void onPullEndToRefresh(SwipeRefreshAdapterViewBase refreshView);
    }

    private final T refreshableView;
    private OnRefreshListener listener;
    private AbsListView.OnScrollListener scrollListener;
    private boolean loadMoreEnabled = true;
    private boolean autoLoadMore = true;
    /**
     * True from loadMore until onLoadMoreComplete; protected so subclasses can read and reset it.
     */
    protected boolean loadingMore;

    public SwipeRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs inside this constructor, before the subclass constructor body, so
        // createRefreshableView may only use what it builds itself.
        refreshableView = createRefreshableView(context);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull during a load more is cancelled at once so the two never run together.
                if (loadingMore) {
                    setRefreshing(false);
                } else if (listener != null) {
                    listener.onPullStartToRefresh(SwipeRefreshAdapterViewBase.this);
                }
            }
        });
        // Set once here; setOnScrollListener only stores an outer listener that this one forwards
        // to, so the auto load-more check can't be replaced.
        refreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // True once the last row is on screen, e.g. first 10, visible 5, total 15 gives 15
                // >= 15; it holds on every scroll frame there, and loadMore's checks keep it to
                // one request.
                if (autoLoadMore && total > 0 && first + visible >= total) {
                    loadMore();
                }
                if (scrollListener != null) {
                    scrollListener.onScroll(view, first, visible, total);
                }
            }
        });
    }

    protected abstract T createRefreshableView(Context context);

    /** Whether there are more rows to ask for. */
    protected abstract boolean hasMore();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public void setAutoLoadMore(boolean auto) {
        autoLoadMore = auto;
    }

    public void loadMore() {
        if (loadMoreEnabled && !loadingMore && !isRefreshing() && hasMore() && listener != null) {
            // Set before the listener runs, so scroll calls made meanwhile are refused.
            loadingMore = true;
            onLoadStateChanged();
            listener.onPullEndToRefresh(this);
        }
    }

    /** Called when loading more starts or ends. */
    protected void onLoadStateChanged() {
    }

    /**
     * The arguments are not read here; only the spinner stops.
     */
    public void onRefreshComplete(boolean hasData, boolean success) {
        setRefreshing(false);
    }

    public void onLoadMoreComplete(boolean hasMore, boolean success) {
        loadingMore = false;
        onLoadStateChanged();
    }
}
