/*
 * Each RecyclerView callback goes straight to its content-item counterpart. The view type comes
 * from getContentItemViewType, holders from onCreateContentItemViewHolder and binding from
 * onBindContentItemViewHolder, and the count is the list's size. The adapter owns the list, and
 * setDataList replaces it whole.
 */
package com.quavivik.hsrecycleview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of content items: the subclass gives each item's view type,
 * creates the holder of a type and binds an item. setDataList replaces the items.
 */
public abstract class HeaderFooterRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<T> dataList = new ArrayList<>();

    /** A copy of the items is kept; null counts as none. */
    public void setDataList(List<? extends T> list) {
        // Copying means later changes to the caller's list do not show up or put the count out of
        // step. getDataList and getItems hand out this copy itself, so edits made through them
        // need their own notify call.
        dataList = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
        notifyDataSetChanged();
    }

    public List<T> getDataList() {
        return dataList;
    }

    public List<T> getItems() {
        return dataList;
    }

    /**
     * Every item is type 0 unless a subclass overrides this; the type returned is what
     * onCreateContentItemViewHolder receives.
     */
    public int getContentItemViewType(int position) {
        return 0;
    }

    protected abstract RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentViewType);

    protected abstract void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getContentItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateContentItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindContentItemViewHolder(holder, position);
    }
}
