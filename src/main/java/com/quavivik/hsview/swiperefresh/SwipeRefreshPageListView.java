/*
 * Keeps a footer row and totalCount in step with the adapter's rows: setAdapter and setData
 * refresh the footer, appendData ends a load more, and onLoadStateChanged picks the footer's
 * visibility and text. setAdapter must come before setData or appendData.
 */
package com.quavivik.hsview.swiperefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.framework.adapter.BaseListAdapter;

import java.util.List;

/**
 * A refreshing list of pages: setData puts the first page and the number of rows in all pages,
 * appendData adds the next page. Both write into the adapter's own list. Its last row asks for
 * the next page while rows are missing.
 */
public class SwipeRefreshPageListView extends SwipeRefreshAdapterViewBase<ListView> {

    public enum LoadDataType {
        INIT, REFRESH, LOAD_MORE
    }

    private BaseListAdapter adapter;
    /**
     * Row count across all pages as given to setData; hasMore compares the adapter's count with
     * it.
     */
    private int totalCount;
    private TextView moreView;

    public SwipeRefreshPageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        ListView listView = new ListView(context);
        // Assigned here because the base constructor calls this method before this class's
        // constructor body runs.
        moreView = new TextView(context);
        moreView.setGravity(Gravity.CENTER);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        moreView.setPadding(padding, padding, padding, padding);
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        // Added before any adapter is set, as older ListView versions require; not selectable, so
        // it never acts like a data row.
        listView.addFooterView(moreView, null, false);
        return listView;
    }

    public void setAdapter(BaseListAdapter adapter) {
        this.adapter = adapter;
        getRefreshableView().setAdapter(adapter);
        onLoadStateChanged();
    }

    public void setDividerDrawable(Drawable divider) {
        getRefreshableView().setDivider(divider);
    }

    public void setDividerHeight(int height) {
        getRefreshableView().setDividerHeight(height);
    }

    @SuppressWarnings("unchecked")
    public void setData(List data, int totalCount) {
        this.totalCount = totalCount;
        // Replaces every row; stopping the refresh spinner is left to onRefreshComplete.
        adapter.getDataSource().clear();
        if (data != null) {
            adapter.getDataSource().addAll(data);
        }
        adapter.notifyDataSetChanged();
        onLoadStateChanged();
    }

    @SuppressWarnings("unchecked")
    public void appendData(List data) {
        if (data != null) {
            adapter.getDataSource().addAll(data);
        }
        adapter.notifyDataSetChanged();
        // Reports hasMore after the append, which clears loadingMore and redraws the footer.
        onLoadMoreComplete(hasMore(), true);
    }

    public int getDataCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    public boolean isDataEmpty() {
        return getDataCount() == 0;
    }

    public void resetLoadState() {
        setRefreshing(false);
        loadingMore = false;
        onLoadStateChanged();
    }

    @Override
    protected boolean hasMore() {
        // Example: 20 rows and totalCount 45 give true; at 45 rows it turns false and the footer
        // shows its no-more text.
        return getDataCount() < totalCount;
    }

    @Override
    protected void onLoadStateChanged() {
        // Hidden while the list is empty or load more is off; otherwise the loading text wins over
        // the more and no-more texts.
        moreView.setVisibility(isLoadMoreEnabled() && !isDataEmpty() ? View.VISIBLE : View.GONE);
        moreView.setText(loadingMore ? "加载中…" : hasMore() ? "加载更多" : "没有更多了");
    }
}
