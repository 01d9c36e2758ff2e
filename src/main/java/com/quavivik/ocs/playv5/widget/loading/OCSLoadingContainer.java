/*
 * The container registers itself as its own click listener, so a tap that lands on it and is not
 * consumed by a child reaches the callback set through setCallback.
 */
package com.quavivik.ocs.playv5.widget.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavivik.ocs.playv5.listener.DataCallback;

/**
 * Holds the loading view over the player. A tap on it reaches the player as a tap on the
 * courseware (1000), so the controls can be shown while loading.
 */
public class OCSLoadingContainer extends RelativeLayout implements View.OnClickListener {

    private DataCallback callback;

    public OCSLoadingContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setCallback(DataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // Until a callback is set, taps are ignored; the other two arguments are always null.
        if (callback != null) {
            callback.onDataResult(1000, null, null);
        }
    }
}
