/*
 * Lays out a horizontal row: a header LoadingLayout, a FrameLayout holding the JazzyViewPager that
 * takes the width left over, and a footer LoadingLayout. Getters hand out each part so callers can
 * set labels, images and visibility. LoadingLayout stacks an image above a label, centred.
 */
package com.quavivik.hsview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hsview.jazzy.JazzyViewPager;

/**
 * A JazzyViewPager (the refreshable view, inside its wrapper) between a header before the first
 * page and a footer after the last one, each with the label of its pull state and an image.
 */
public class PullToRefreshJazzyViewPager extends LinearLayout {

    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final FrameLayout refreshableViewWrapper;
    private final JazzyViewPager refreshableView;

    public PullToRefreshJazzyViewPager(Context context) {
        this(context, null);
    }

    public PullToRefreshJazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Horizontal, so the header sits left of the pager and the footer right of it.
        setOrientation(HORIZONTAL);
        headerLayout = new LoadingLayout(context);
        footerLayout = new LoadingLayout(context);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableView = new JazzyViewPager(context);
        // The pager lives inside the wrapper, so the wrapper's parent is this row and the pager's
        // parent is the wrapper.
        refreshableViewWrapper.addView(refreshableView);
        // Header and footer wrap their width and fill the height.
        addView(headerLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Width 0 and weight 1 give the wrapper all the width the header and footer leave.
        addView(refreshableViewWrapper, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        addView(footerLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public LoadingLayout getHeaderLayout() {
        return headerLayout;
    }

    public LoadingLayout getFooterLayout() {
        return footerLayout;
    }

    public FrameLayout getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    public JazzyViewPager getRefreshableView() {
        return refreshableView;
    }

    /**
     * The header or footer: its image and the pull label; the release and refreshing labels are
     * kept for the later states of a pull.
     */
    public static class LoadingLayout extends LinearLayout {

        private final ImageView image;
        private final TextView label;
        /**
         * Empty text until set.
         */
        private String pullLabel = "";
        private String releaseLabel = "";
        private String refreshingLabel = "";

        public LoadingLayout(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            image = new ImageView(context);
            label = new TextView(context);
            addView(image);
            addView(label);
        }

        public void setPullLabel(String pullLabel) {
            this.pullLabel = pullLabel;
            // Only the pull label is shown when set; the release and refreshing labels are stored
            // without changing the text.
            label.setText(pullLabel);
        }

        public void setReleaseLabel(String releaseLabel) {
            this.releaseLabel = releaseLabel;
        }

        public void setRefreshingLabel(String refreshingLabel) {
            this.refreshingLabel = refreshingLabel;
        }

        public void setRefreshable(boolean refreshable) {
            // GONE, not INVISIBLE, so a hidden header or footer gives its width to the pager.
            setVisibility(refreshable ? VISIBLE : GONE);
        }

        public void setHeaderImageVisible(int visibility) {
            // Takes a View visibility constant such as VISIBLE or GONE.
            image.setVisibility(visibility);
        }

        public void setRefreshingDrawble(Drawable drawable) {
            // Sets the image shown above the label.
            image.setImageDrawable(drawable);
        }
    }
}
