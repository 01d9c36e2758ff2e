/*
 * List adapter that walks a list the caller owns and builds rows through a chain of overridable
 * hooks. getView reuses the recycled view when there is one. Otherwise it calls createView, which
 * by default goes to onNewItemView with the position and then to the overload without it; that
 * last one throws unless a subclass overrides a link in the chain. Every row, new or reused, is
 * then filled through bindView and onBindItemView.
 */
package com.quavivik.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a list that the caller hands in and keeps: changes to that list (also the
 * ones the refreshing lists make through getDataSource) show after notifyDataSetChanged.
 * A row is made by createView and filled by bindView; a subclass overrides that pair or one of
 * the others it hands on to: onNewItemView (with or without the position) and onBindItemView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    private final Context context;
    private final List<T> dataSource;

    public BaseListAdapter(Context context, List<T> dataSource) {
        this.context = context;
        this.dataSource = dataSource;
    }

    public Context getContext() {
        return context;
    }

    public List<T> getDataSource() {
        return dataSource;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return dataSource == null ? 0 : dataSource.size();
    }

    @Override
    public T getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a row's id changes when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Binding also runs for reused views, so onBindItemView must reset every field it sets, or
        // the contents of an old row show through.
        View view = convertView != null ? convertView : createView(LayoutInflater.from(context), position, parent);
        bindView(view, getItem(position), position, parent);
        return view;
    }

    protected View createView(LayoutInflater inflater, int position, ViewGroup parent) {
        return onNewItemView(inflater, position, parent);
    }

    protected void bindView(View view, T data, int position, ViewGroup parent) {
        onBindItemView(view, data, position, parent);
    }

    public View onNewItemView(LayoutInflater inflater, int position, ViewGroup parent) {
        return onNewItemView(inflater, parent);
    }

    public View onNewItemView(LayoutInflater inflater, ViewGroup parent) {
        // The default end of the creation chain, reached when neither createView nor either
        // onNewItemView overload is overridden.
        throw new UnsupportedOperationException("no item view");
    }

    public void onBindItemView(View view, T data, int position, ViewGroup parent) {
    }
}
