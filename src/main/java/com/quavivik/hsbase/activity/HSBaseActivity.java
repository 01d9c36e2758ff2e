/*
 * Wraps every setContentView in a vertical LinearLayout whose first child is the lazily built
 * action bar and whose second child is the content, stretched to fill the rest. Touch events go to
 * a GestureDetector before normal dispatch, so the swipe-back check never consumes them. Bar
 * visibility is remembered in a field and reapplied each time content is set.
 */
package com.quavivik.hsbase.activity;

import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The base screen: its content sits under an {@link HJActionBar} (shown unless
 * setActionBarEnable(false)); a swipe to the right from the left edge goes back (unless
 * setSupportSwipeBack(false)); onPause reports the page's BI through onPauseBI.
 */
public class HSBaseActivity extends FragmentActivity {

    private HJActionBar actionBar;
    private boolean actionBarEnable = true;
    private boolean supportSwipeBack = true;
    private GestureDetector swipeBack;

    @Override
    public void setContentView(int layoutResID) {
        // Inflated against a throwaway LinearLayout without attaching to it; the params it gets
        // are not kept, since the three-argument overload always uses full width and weight 1.
        setContentView(getLayoutInflater().inflate(layoutResID, new LinearLayout(this), false));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        View bar = getHJActionBar().getActionBarView();
        // The same bar is reused across calls, so it is detached from the previous root before
        // being added again, because a view can have only one parent.
        if (bar.getParent() instanceof ViewGroup) {
            ((ViewGroup) bar.getParent()).removeView(bar);
        }
        root.addView(bar);
        // Height 0 with weight 1 gives the content all the height left below the bar.
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
        // Reapplies the stored choice, so setActionBarEnable(false) called before setContentView
        // still hides the bar.
        setActionBarEnable(actionBarEnable);
    }

    public HJActionBar getHJActionBar() {
        if (actionBar == null) {
            actionBar = new HJActionBar(this);
        }
        return actionBar;
    }

    public void setActionBarEnable(boolean enable) {
        actionBarEnable = enable;
        getHJActionBar().getActionBarView().setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setCustomCenterActionBar(View view) {
        getHJActionBar().setCenterView(view);
    }

    public void setActionBackgroundColor(int color) {
        getHJActionBar().getActionBarView().setBackgroundColor(color);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        getHJActionBar().getTitleView().setText(title);
    }

    public void setSupportSwipeBack(boolean support) {
        supportSwipeBack = support;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (supportSwipeBack) {
            if (swipeBack == null) {
                // A fling counts only when it starts within 24dp of the left edge, moves more than
                // 96dp to the right and is mostly horizontal. At density 2 that is 48 px and 192
                // px.
                final float edge = 24 * getResources().getDisplayMetrics().density;
                swipeBack = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
                        if (down != null && down.getX() < edge && up.getX() - down.getX() > 4 * edge
                                && Math.abs(velocityX) > Math.abs(velocityY)) {
                            onBackPressed();
                            return true;
                        }
                        return false;
                    }
                });
            }
            // The detector's result is ignored and super always dispatches, so children still
            // receive every touch.
            swipeBack.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        onPauseBI();
    }

    /** Reports the page's pause to BI; screens override it with their own data. */
    protected void onPauseBI() {
    }
}
