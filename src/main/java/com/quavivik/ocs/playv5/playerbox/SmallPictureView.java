/*
 * A padded frame whose first child is a fixed white background image and whose optional second
 * child is the displayed content. Dragging moves it inside its parent by changing its margins, and
 * a short tap without a drag becomes a click. PlayerBoxView reads the static paddingPx set here to
 * size the window.
 */
package com.quavivik.ocs.playv5.playerbox;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.device.DensityUtil;

public class SmallPictureView extends RelativeLayout {

    /**
     * Static and rewritten by each instance's initViews, and 0 until an instance exists.
     * PlayerBoxView reads it for window sizes.
     */
    public static int paddingPx;

    private boolean touchEnabled = true;
    /**
     * Raw screen coordinates recorded at ACTION_DOWN. Moves are measured from these rather than
     * from the previous event.
     */
    float touchStartX;
    float touchStartY;

    /**
     * Margins and parent size captured at ACTION_DOWN, so every move offsets from a fixed origin.
     */
    int startLeftMargin;
    int startTopMargin;
    int parentWidth;
    int parentHeight;

    ViewGroup.MarginLayoutParams layoutParams;

    /**
     * Reflects only the latest move, and it decides whether ACTION_UP counts as a tap.
     */
    boolean isDragged = false;


    public SmallPictureView(Context context) {
        super(context);
        initViews();
    }

    public SmallPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SmallPictureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(21)
    public SmallPictureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        paddingPx = DensityUtil.dip2px(getContext(), 10.0f);
        // A 10 dp padding shows the mask background around the content.
        this.setBackgroundDrawable(getResources().getDrawable(R.drawable.ocs_videomask));
        // Child 0 is a permanent placeholder. isEmpty and getSmallContent rely on content always
        // sitting at index 1.
        ImageView iv = new ImageView(getContext());
        iv.setBackgroundColor(getResources().getColor(R.color.ocs_background_white));
        this.addView(iv, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
    }

    public void setSmallContent(View view) {
        // Null is ignored and leaves the current content in place. Otherwise the child at index 1
        // is replaced.
        if (view != null) {
            /**
             * 只有一个背景页面，只需要移除第二个子控件就OK了
             */
            if (this.getChildCount() > 1) {
                this.removeViewAt(1);
            }
            this.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public View getSmallContent() {
        return isEmpty() ? null : this.getChildAt(1);
    }

    public boolean isEmpty() {
        return this.getChildCount() == 1;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While touch is on, every gesture is taken from the content children. When it is off,
        // they receive the touches.
        return touchEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here also refuses ACTION_DOWN, so no later events of that gesture
        // arrive.
        if (!touchEnabled || isEmpty()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getRawX();
                touchStartY = event.getRawY();
                // The parent must be a ViewGroup, and this view's params must be margin params.
                parentWidth = ((ViewGroup) (this.getParent())).getWidth();
                parentHeight = ((ViewGroup) (this.getParent())).getHeight();
                layoutParams = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
                startLeftMargin = layoutParams.leftMargin;
                startTopMargin = layoutParams.topMargin;
                isDragged = false;
                break;
            case MotionEvent.ACTION_UP:
                // A tap needs no drag and under 8 px of travel on each axis.
                if (!isDragged && Math.abs(event.getRawX() - touchStartX) < 8 && Math.abs(event
                        .getRawY() - touchStartY) < 8) {
                    this.performClick();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int endX = (int) (event.getRawX() - touchStartX);
                int endY = (int) (event.getRawY() - touchStartY);

                // Moves under 8 px on an axis count as zero. For example, dx 5 and dy 20 move only
                // vertically and mark the gesture as a drag.
                if (Math.abs(endX) < 8) {
                    endX = 0;
                }
                if (Math.abs(endY) < 8) {
                    endY = 0;
                }
                isDragged = endX != 0 || endY != 0;

                int left = startLeftMargin + endX;
                int top = startTopMargin + endY;

                //设置边界
                if (left > parentWidth - this.getWidth()) {
                    left = parentWidth - this.getWidth();
                } else if (left < 0) {
                    left = 0;
                }
                if (top > parentHeight - this.getHeight()) {
                    top = parentHeight - this.getHeight();
                } else if (top < 0) {
                    top = 0;
                }
                layoutParams.leftMargin = left;
                layoutParams.topMargin = top;
                // Margin changes take effect only after a new layout pass.
                requestLayout();
                postInvalidate();
                break;
        }

        // Every event of an accepted gesture is consumed.
        return true;

    }
}
