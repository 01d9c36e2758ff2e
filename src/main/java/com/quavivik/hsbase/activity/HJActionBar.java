/*
 * Builds the bar's views in code: a 48dp FrameLayout with a light grey background, a back label at
 * the start that calls the activity's onBackPressed, and the activity's title centered.
 * HSBaseActivity creates it lazily, inserts getActionBarView above the content and keeps the title
 * in sync through getTitleView.
 */
package com.quavivik.hsbase.activity;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The title bar that HSBaseActivity puts over its content: a back button, the title in the
 * middle, or a custom view in its place.
 */
public class HJActionBar {

    private final FrameLayout barView;
    private final TextView titleView;
    private View centerView;

    HJActionBar(final Activity activity) {
        barView = new FrameLayout(activity);
        barView.setBackgroundColor(Color.rgb(0xF5, 0xF5, 0xF5));
        // Converts 48dp to pixels for the current screen, e.g. 144 px at density 3; the back
        // label's side padding is a third of that.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, activity.getResources().getDisplayMetrics());
        barView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        TextView back = new TextView(activity);
        back.setText("返回");
        back.setGravity(Gravity.CENTER);
        back.setPadding(height / 3, 0, height / 3, 0);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        barView.addView(back, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height, Gravity.START));
        titleView = new TextView(activity);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.BLACK);
        // Sets only the initial title; later changes come through HSBaseActivity.onTitleChanged.
        titleView.setText(activity.getTitle());
        barView.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public ViewGroup getActionBarView() {
        return barView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    /** Shows view in the middle of the bar in place of the title. */
    void setCenterView(View view) {
        // Removes the previous custom view first, so repeated calls never stack views; passing
        // null brings the title back.
        if (centerView != null) {
            barView.removeView(centerView);
        }
        centerView = view;
        titleView.setVisibility(view == null ? View.VISIBLE : View.GONE);
        if (view != null) {
            // The custom view takes the title's place, centered in the bar at its own size.
            barView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }
}
