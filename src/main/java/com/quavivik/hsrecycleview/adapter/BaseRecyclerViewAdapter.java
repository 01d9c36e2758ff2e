/*
 * Builds on HeaderFooterRecyclerViewAdapter. Creating a content holder inflates the layout that
 * getItemLayoutId returns for the view type into a BaseRecyclerViewHolder, and the subclass's
 * onBindContentItemViewHolder fills it. The holder caches each child view it looks up by id, so
 * binding the same row again does not repeat the findViewById walk.
 */
package com.quavivik.hsrecycleview.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * A RecyclerView adapter over a list of items (its content items): each view type has a layout
 * (getItemLayoutId), inflated into a BaseRecyclerViewHolder that finds the views of its row; the
 * subclass binds them.
 */
public abstract class BaseRecyclerViewAdapter<T> extends HeaderFooterRecyclerViewAdapter<T> {

    /** A copy of the items is kept; null counts as none. */
    public BaseRecyclerViewAdapter(List<? extends T> dataSource) {
        setDataList(dataSource);
    }

    public List<T> getDataSource() {
        return getDataList();
    }

    public T getItem(int position) {
        // Position indexes the content list directly, so an index outside 0 to size - 1 throws
        // IndexOutOfBoundsException.
        return getDataList().get(position);
    }

    public abstract int getItemLayoutId(int viewType);

    @Override
    public abstract void onBindContentItemViewHolder(RecyclerView.ViewHolder contentViewHolder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentViewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent still
        // supplies the layout params that the XML root asks for.
        return new BaseRecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(contentViewType), parent, false));
    }

    public void notifyContentItemRemoved(int position) {
        notifyItemRemoved(position);
    }

    /** A row's holder: finds each view of the row once. */
    public static class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

        private final SparseArray<View> views = new SparseArray<>();

        public BaseRecyclerViewHolder(View itemView) {
            super(itemView);
        }

        public View getView(int id) {
            // A null from the cache counts as a miss. An id that has no view in the row stores
            // null, so it is looked up again on every call; a found view is reused for the
            // holder's life.
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }

        public TextView getTextView(int id) {
            return (TextView) getView(id);
        }

        public ImageView getImageView(int id) {
            return (ImageView) getView(id);
        }
    }
}
