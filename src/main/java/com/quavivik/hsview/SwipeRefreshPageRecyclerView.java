/*
 * Wraps a RecyclerView with a LinearLayoutManager in the SwipeRefreshLayout and bridges a
 * BaseListAdapter to it: each row is a FrameLayout whose single child comes from the adapter's
 * getView. The loadingMore flag keeps pull refresh and load more apart, and onLoadComplete, also
 * reached through setData and appendData, clears both indicators and rebinds. setAdapter must come
 * before setData or appendData, which write into the adapter's data source.
 */
package com.quavivik.hsview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavivik.framework.adapter.BaseListAdapter;

import java.util.List;

/**
 * A refreshing recycler view of pages, its rows made by a list adapter: a pull at the top asks
 * for REFRESH, scrolling to the last row asks for LOAD_MORE while rows are missing. setData puts
 * the first page and the number of rows in all pages, appendData adds the next page (both into
 * the adapter's own list); onLoadComplete ends a request that brought nothing. A tap on a row
 * tells the item click listener its position.
 */
public class SwipeRefreshPageRecyclerView extends SwipeRefreshLayout {

    public enum LoadDataType {
        INIT, REFRESH, LOAD_MORE
    }

    public interface OnLoadListener {
        void onLoad(LoadDataType type);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final RecyclerView recyclerView;
    private BaseListAdapter listAdapter;
    private OnLoadListener listener;
    private OnItemClickListener itemClickListener;
    /**
     * Rows in all pages, as given by the latest setData; load more stops once the adapter holds
     * this many.
     */
    private int totalCount;
    /**
     * True from a LOAD_MORE request until onLoadComplete; while set, no second LOAD_MORE and no
     * REFRESH is asked for.
     */
    private boolean loadingMore;

    public SwipeRefreshPageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (loadingMore) {
                    // A pull during load more is turned back at once: the spinner is hidden and no
                    // REFRESH is asked for.
                    setRefreshing(false);
                } else if (listener != null) {
                    listener.onLoad(LoadDataType.REFRESH);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) view.getLayoutManager();
                // Fires when the last held row is on screen and fewer rows are held than
                // totalCount. Example: 20 rows, total 45, last visible position 19 gives
                // LOAD_MORE; with 45 rows nothing is asked.
                if (listener != null && !loadingMore && getDataCount() < totalCount
                        && manager.findLastVisibleItemPosition() == getDataCount() - 1) {
                    // Set before the call, so scroll events while the page loads ask for nothing
                    // more.
                    loadingMore = true;
                    listener.onLoad(LoadDataType.LOAD_MORE);
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.listener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setAdapter(final BaseListAdapter adapter) {
        listAdapter = adapter;
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Each row is an empty FrameLayout; the adapter's view is put into it on bind.
                FrameLayout row = new FrameLayout(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(row) {
                };
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            // The position is read at tap time, so it follows rows moved since the
                            // holder was made; it can be RecyclerView.NO_POSITION (-1) while a
                            // change is pending.
                            itemClickListener.onItemClick(holder.getAdapterPosition());
                        }
                    }
                });
                return holder;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                FrameLayout row = (FrameLayout) holder.itemView;
                // The row's current child is offered to getView as convertView; a new view
                // replaces it, the same view stays and is only rebound.
                View old = row.getChildAt(0);
                View view = adapter.getView(position, old, row);
                if (view != old) {
                    row.removeAllViews();
                    row.addView(view);
                }
            }

            @Override
            public int getItemCount() {
                return adapter.getCount();
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void setData(List data, int totalCount) {
        this.totalCount = totalCount;
        // The adapter's own list is cleared and refilled in place; setData also resets totalCount.
        listAdapter.getDataSource().clear();
        listAdapter.getDataSource().addAll(data);
        onLoadComplete();
    }

    @SuppressWarnings("unchecked")
    public void appendData(List data) {
        // Adds after the rows held; totalCount stays as setData left it.
        listAdapter.getDataSource().addAll(data);
        onLoadComplete();
    }

    public void onLoadComplete() {
        // Ends the pull spinner and any load more, then rebinds every row.
        setRefreshing(false);
        loadingMore = false;
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    public int getDataCount() {
        // 0 before setAdapter.
        return listAdapter == null ? 0 : listAdapter.getCount();
    }
}
