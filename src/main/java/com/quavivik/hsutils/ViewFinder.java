/*
 * Looks up child views by id, typed as text or image views.
 */
package com.quavivik.hsutils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Child views looked up by id. HJViewHolder is another name for it.
 */
public class ViewFinder {

    public static View findView(View parent, int id) {
        // A null parent gives null instead of a call on it.
        return parent == null ? null : parent.findViewById(id);
    }

    public static TextView findTextView(View parent, int id) {
        // The cast fails with ClassCastException when the id belongs to a view of another type; a
        // missing id gives null, which casts without error.
        return (TextView) findView(parent, id);
    }

    public static ImageView findImageView(View parent, int id) {
        return (ImageView) findView(parent, id);
    }
}
