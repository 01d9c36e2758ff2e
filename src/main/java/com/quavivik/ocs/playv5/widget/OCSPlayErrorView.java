/*
 * A full-screen opaque layer for playback errors. showError fills in the message and the action
 * label and makes the layer visible; showLoading swaps them for the spinner without touching the
 * layer's own visibility; hideError takes the layer away. The back icon and the action button
 * report through ErrorListener.
 */
package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Covers the player with an error: the message, an action (refresh or retry) and a back button.
 * While the action reloads, a spinner stands in for the message and the action.
 */
public class OCSPlayErrorView extends LinearLayout implements View.OnClickListener {

    public interface ErrorListener {
        void onBackClick(View view);

        void onRefreshClick(View view);
    }

    private ImageView backButton;
    private TextView messageView;
    private Button actionButton;
    private ProgressBar progressBar;
    private ErrorListener listener;

    public OCSPlayErrorView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFF000000);
        // Clickable, so touches stop here instead of reaching the player underneath.
        setClickable(true);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        backButton.setOnClickListener(this);
        addView(backButton);
        messageView = new TextView(context);
        messageView.setTextColor(0xFFFFFFFF);
        addView(messageView);
        actionButton = new Button(context);
        actionButton.setOnClickListener(this);
        addView(actionButton);
        progressBar = new ProgressBar(context);
        // The spinner is visible too until showError or showLoading sets which child shows.
        addView(progressBar);
    }

    public void setErrorListener(ErrorListener listener) {
        this.listener = listener;
    }

    /**
     * Both arguments are string resource ids; calling this after showLoading brings the message
     * and action back and hides the spinner.
     */
    public void showError(int labelRes, int actionLabelRes) {
        messageView.setText(labelRes);
        actionButton.setText(actionLabelRes);
        messageView.setVisibility(VISIBLE);
        actionButton.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        setVisibility(VISIBLE);
    }

    public void showLoading() {
        messageView.setVisibility(GONE);
        actionButton.setVisibility(GONE);
        // The layer's own visibility is left unchanged, so the spinner shows only while the layer
        // is already visible.
        progressBar.setVisibility(VISIBLE);
    }

    public void hideError() {
        setVisibility(GONE);
    }

    @Override
    public void onClick(View view) {
        if (listener == null) {
            return;
        }
        // Only the back icon and the action button use this listener, so any view other than the
        // back icon means the action.
        if (view == backButton) {
            listener.onBackClick(view);
        } else {
            listener.onRefreshClick(view);
        }
    }
}
