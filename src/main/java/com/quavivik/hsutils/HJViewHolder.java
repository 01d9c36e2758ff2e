/*
 * Typed child lookups by id, handed on to ViewFinder, which gives null for a null parent and casts
 * what it finds.
 */
package com.quavivik.hsutils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class HJViewHolder {

    public static TextView getTextView(View parent, int id) {
        return ViewFinder.findTextView(parent, id);
    }

    public static ImageView getImageView(View parent, int id) {
        return ViewFinder.findImageView(parent, id);
    }
}
