/*
 * Builds its spinner and opaque white label in code, stacked and centred in a vertical column, so
 * no layout file is needed. show() sets the label before making the view visible, and hide() uses
 * GONE so the view takes no space in the layout.
 */
package com.quavivik.ocs.playv5.widget.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The player's default loading indicator: a spinner above its label.
 */
public class OCSPlayerLoadingView extends LinearLayout implements LoadingView {

    private TextView labelView;

    public OCSPlayerLoadingView(Context context) {
        this(context, null);
    }

    public OCSPlayerLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context));
        labelView = new TextView(context);
        labelView.setTextColor(0xFFFFFFFF);
        addView(labelView);
    }

    @Override
    public void show(String label) {
        labelView.setText(label);
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Same as show and hide, for callers that hold this class rather than LoadingView.
     */
    public void showLoading(String label) {
        show(label);
    }

    public void hideLoading() {
        hide();
    }
}
