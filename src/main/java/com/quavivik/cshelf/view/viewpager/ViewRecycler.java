/*
 * Holds one position-keyed SparseArray of spare views per view type. setViewTypeCount must run
 * first, because the other methods index into the array it builds. viewType must be from 0 up to
 * one less than that count.
 */
package com.quavivik.cshelf.view.viewpager;

import android.util.SparseArray;
import android.view.View;

/**
 * Keeps the views of destroyed pages, by view type, for the pages made next. A page gets back the
 * view last used at its position when there is one, else any kept view of its type. A change of
 * the data drops them all.
 */
class ViewRecycler {

    private SparseArray<View>[] scrapViews;

    @SuppressWarnings("unchecked")
    void setViewTypeCount(int viewTypeCount) {
        scrapViews = new SparseArray[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            scrapViews[i] = new SparseArray<>();
        }
    }

    void onDataSetChanged() {
        for (SparseArray<View> scrap : scrapViews) {
            scrap.clear();
        }
    }

    View getScrapView(int position, int viewType) {
        SparseArray<View> scrap = scrapViews[viewType];
        int index = scrap.indexOfKey(position);
        if (index < 0) {
            // With no exact match, this takes the last entry, which in a SparseArray is the
            // highest position: with views kept at 1 and 4, asking for 2 gives the view from 4.
            index = scrap.size() - 1;
        }
        if (index < 0) {
            return null;
        }
        View view = scrap.valueAt(index);
        // Removed so that one view is never handed out twice.
        scrap.removeAt(index);
        return view;
    }

    void addScrapView(View view, int position, int viewType) {
        // A view kept earlier at the same position is replaced and dropped.
        scrapViews[viewType].put(position, view);
    }
}
