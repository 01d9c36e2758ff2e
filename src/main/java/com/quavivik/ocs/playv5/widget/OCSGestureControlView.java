/*
 * A full-size view feeds every touch to a GestureDetector and turns the recognised gestures into
 * ViewListener calls. It claims each touch sequence for itself, so views underneath get none. The
 * listener may be set or replaced at any time; while it is null, taps are still consumed but
 * nothing is reported.
 */
package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ocs.playv5.listener.ViewListener;

/**
 * Touch layer over the video: a tap is a click, a double tap plays or pauses (attached), a fling
 * to the left goes to the next page (detached), a fling to the right to the previous one
 * (changed).
 */
public class OCSGestureControlView extends View {

    private ViewListener listener;
    private GestureDetector detector;

    public OCSGestureControlView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector receive the rest of the gesture;
                // returning false here would stop delivery after the first event.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.onClick(OCSGestureControlView.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    listener.onViewAttached(OCSGestureControlView.this);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Flings that are mostly vertical, or that have no start event, are left
                // unhandled; for example, velocityX 300 with velocityY -900 is ignored.
                if (listener == null || e1 == null || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                // A negative x velocity is a leftward swipe; for example, -2000 with velocityY 400
                // calls onViewDetached.
                if (velocityX < 0) {
                    listener.onViewDetached(OCSGestureControlView.this);
                } else {
                    listener.onViewChanged(OCSGestureControlView.this);
                }
                return true;
            }
        });
    }

    public void setControlListener(ViewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's answer decides whether this view keeps the gesture.
        return detector.onTouchEvent(event);
    }
}
