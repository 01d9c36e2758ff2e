/*
 * Two thin wrappers: one sets the background colour, the other passes a status to
 * setLoadingStatus, so visibility, text and taps behave exactly as in the parent.
 */
package com.quavivik.hsview.loading;

import android.content.Context;
import android.util.AttributeSet;

/**
 * {@link DataRequestView} under the name some screens use, with a background colour of its own.
 */
public class LoadingView extends DataRequestView {

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingBackground(int color) {
        setBackgroundColor(color);
    }

    public void updateLoadingStatus(LoadingStatus status) {
        setLoadingStatus(status);
    }
}
