/*
 * Decides in onTouchEvent whether a move is a sideways drag. ACTION_DOWN records the start point
 * and the first pointer. Each ACTION_MOVE compares the pointer with the recorded point. If the
 * horizontal change is larger than the paging touch slop and larger than the vertical change, the
 * event is not passed to ScrollView, so that move cannot scroll vertically. Up and cancel are
 * still passed to ScrollView, but false is returned.
 */
package com.quavivik.ocs.playv5.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 包含大量代填代码题的试题页，子项可能存在水平滚动的View，如果用户水平滚动子View，可能会
 * 触发竖向滚动
 */

public class OCSScrollView extends ScrollView {
    private static final int INVALID_POINTER_ID = -1;
    private int activePointerId = INVALID_POINTER_ID;
    private int touchSlop;
    /**
     * lastMotionY is written only on ACTION_DOWN. lastMotionX is also moved to initialMotionX plus
     * or minus the slop once a sideways drag is seen.
     */
    private float initialMotionX;
    private float lastMotionX;
    private float lastMotionY;

    public OCSScrollView(Context context) {
        this(context, null);
    }

    public OCSScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OCSScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initTouchSlop(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OCSScrollView(Context context, AttributeSet attrs, int defStyleAttr,
                int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initTouchSlop(context);
    }

    private void initTouchSlop(Context context){
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // touchSlop is the scaled paging slop in pixels, the horizontal distance a move must
        // exceed to count as sideways.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                final float x = ev.getX();
                initialMotionX = x;
                lastMotionX = x;
                lastMotionY = ev.getY();
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                break;
            }

            case MotionEvent.ACTION_MOVE:
                final int activePointerId = this.activePointerId;

                if (activePointerId != INVALID_POINTER_ID) {

                    final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);

                    final float x = lastMotionX;
                    final float y = lastMotionY;
                    // These locals shadow the fields. If reading the pointer throws, they keep the
                    // recorded values, both diffs are zero, and the event falls through to
                    // ScrollView.
                    float lastMotionX = x;
                    float lastMotionY = y;
                    try{
                        lastMotionX = MotionEventCompat.getX(ev, pointerIndex);
                        lastMotionY = MotionEventCompat.getY(ev, pointerIndex);
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                    final float xDiff = lastMotionX - x;
                    final float yDiff = lastMotionY - y;
                    float absDiff = Math.abs(xDiff);

                    // For example, with slop 16 and a down at x=100, a move to x=130 with no
                    // vertical change gives xDiff=30, so it returns false and sets lastMotionX to
                    // 116. A move of 20 across and 40 down falls through to super, because 20 is
                    // less than 40.
                    if (absDiff > touchSlop && absDiff > Math.abs(yDiff)) {
                        float mod = (xDiff > 0)?touchSlop:-touchSlop;
                        this.lastMotionX = initialMotionX + mod;
                        return false;
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // ScrollView still sees up and cancel so it can end its own drag, but the caller
                // gets false.
                super.onTouchEvent(ev);
                return false;
            }
        }

        return super.onTouchEvent(ev);
    }
}
