/*
 * One shared router holds at most one listener: setListener replaces it and null clears it. search
 * hands the context to that listener, and does nothing at all until one is set.
 */
package com.quavivik.league.utils;

import android.content.Context;

/**
 * Where a search entry of the league leads: the app sets the listener that opens its search
 * screen; search() is what the search entries call.
 */
public class SearchRouter {

    private static final SearchRouter INSTANCE = new SearchRouter();

    public interface OnSearchListener {
        void onSearch(Context context);
    }

    private OnSearchListener listener;

    public static SearchRouter getInstance() {
        return INSTANCE;
    }

    public void setListener(OnSearchListener listener) {
        this.listener = listener;
    }

    public void search(Context context) {
        if (listener != null) {
            listener.onSearch(context);
        }
    }
}
