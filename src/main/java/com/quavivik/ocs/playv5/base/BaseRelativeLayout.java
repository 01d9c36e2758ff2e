/*
 * RelativeLayout that feeds each touch event to a gesture detector and forwards every detected
 * gesture to an overridable handle method. The handlers do nothing by default and those with a
 * result return false, so a subclass overrides only the gestures it needs.
 */
package com.quavivik.ocs.playv5.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 可以感知触摸的RelativeLayout
 *
 */
public class BaseRelativeLayout extends RelativeLayout
{
    private GestureDetectorCompat gestureDetector;

    public BaseRelativeLayout(Context context)
    {
        this(context, null);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        initGestureDetector();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);

        initGestureDetector();
    }

    /**
     * Called from both full constructors, and the two shorter ones chain into the three-argument
     * one, so each instance has a detector before any touch arrives.
     */
    private void initGestureDetector()
    {
        gestureDetector = new GestureDetectorCompat(getContext(), new GestureListener());
    }

    /**
     * The result for ACTION_DOWN mostly comes from handleDown. If it is false, this layout gets no
     * further events of that gesture, so the scroll, fling and tap handlers never fire.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return gestureDetector.onTouchEvent(event);
    }

    public boolean handleSingleTapConfirmed(MotionEvent e)
    {
        return false;
    }

    public boolean handleDoubleTap(MotionEvent e)
    {
        return false;
    }

    public boolean handleDoubleTapEvent(MotionEvent e)
    {
        return false;
    }

    /**
     * Subclasses that handle any later gesture must return true here to keep receiving the event
     * stream.
     */
    public boolean handleDown(MotionEvent e)
    {
        return false;
    }

    public void handleShowPress(MotionEvent e)
    {

    }

    public boolean handleSingleTapUp(MotionEvent e)
    {
        return false;
    }

    public boolean handleScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        return false;
    }

    public void handleLongPress(MotionEvent e)
    {

    }

    public boolean handleFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        return false;
    }

    /**
     * An inner, non-static class, so each callback reaches this instance's handle methods and any
     * subclass overrides take effect.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            return handleSingleTapUp(e);
        }

        @Override
        public void onLongPress(MotionEvent e)
        {
            handleLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            return handleScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            return handleFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onShowPress(MotionEvent e)
        {
            handleShowPress(e);
        }

        @Override
        public boolean onDown(MotionEvent e)
        {
            return handleDown(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            return handleDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e)
        {
            return handleDoubleTapEvent(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e)
        {
            return handleSingleTapConfirmed(e);
        }
    }
}
