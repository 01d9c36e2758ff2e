/*
 * Wraps another Drawable, draws it through a wedge-shaped clip that sweeps around the center, and
 * animates the sweep itself. setDuration resets progress to 0 and starts a loop: every 50 ms
 * frame, run adds a step through the host callback until progress reaches 1. Meanwhile draw clips
 * the wrapped drawable to the current wedge, clockwise when mode is 4. Most other calls are
 * forwarded to the wrapped drawable, and its invalidations are re-raised as this drawable's own.
 */
package com.quavivik.ocs.animation.widget;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class SweepDrawable extends Drawable implements Drawable.Callback, Runnable{
    private Path path = new Path();
    private boolean running;
    private static final int FRAME_DELAY = 50;
    /**
     * Static, so every instance shares it; at 1.0 each frame adds 50 / duration.
     */
    private static float speedFactor = 1.0f;
    private int duration;
    private Drawable drawable;
    /**
     * -1 lies outside 0..1, so nothing is drawn until setDuration or setProgress sets a value.
     */
    private float progress = -1.0f;
    private int mode = 4;

    /**
     * Becoming the wrapped drawable's callback routes its redraw requests through
     * invalidateDrawable; the delegating methods below require drawable to be non-null.
     */
    public SweepDrawable(Drawable drawable) {
        this.drawable = drawable;
        if (drawable != null)
            drawable.setCallback(this);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setDuration(int duration) {
        this.duration = duration;
        progress = 0;
        // stop must come first, because start does nothing while running is true, and running
        // stays true even after a sweep has finished.
        stop();
        start();
    }

    @Override
    public int getChangingConfigurations() {
        return super.getChangingConfigurations()
                | drawable.getChangingConfigurations();
    }

    @Override
    public boolean getPadding(Rect padding) {
        return drawable.getPadding(padding);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        drawable.setVisible(visible, restart);
        return super.setVisible(visible, restart);
    }

    @Override
    public void draw(Canvas canvas) {
        if(mode == 4) {
            drawClockwise(canvas);
        } else {
            drawCounterClockwise(canvas);
        }

    }

    public void drawClockwise(Canvas canvas) {
        path.reset();

        RectF bounds = new RectF(getBounds());
        double r = Math.pow(Math.pow(bounds.right, 2) + Math.pow(bounds.bottom, 2), 0.5);

        path.moveTo(bounds.right / 2, bounds.bottom / 2);
        path.lineTo(bounds.right / 2, 0.0f);
        if (progress > 0.125)
            path.lineTo(bounds.right, 0.0f);
        if (progress > 0.375)
            path.lineTo(bounds.right, bounds.bottom);
        if (progress > 0.625)
            path.lineTo(0.0f, bounds.bottom);
        if (progress > 0.875)
            path.lineTo(0.0f, 0.0f);
        // Clamps any overshoot from run's steps and stores it back into the field; with duration 0
        // a step is infinite, and this clamp turns it into a full sweep.
        if (progress > 1.0)
            progress = 1.0f;
        // At progress 0.5, sin is about 0 and cos is -1, so the point lies r below center and the
        // wedge covers the right half.
        path.lineTo((float) (bounds.right / 2 + r * Math.sin(2 * Math.PI * progress)),
                (float) (bounds.bottom / 2 - r * Math.cos(2 * Math.PI * progress)));

        path.close();

        if (progress >= 0 && progress <= 1) {
            canvas.save();

            canvas.clipPath(path);
            drawable.draw(canvas);

            canvas.restore();
        }
    }

    public void drawCounterClockwise(Canvas canvas) {
        path.reset();

        RectF bounds = new RectF(getBounds());
        double r = Math.pow(Math.pow(bounds.right, 2) + Math.pow(bounds.bottom, 2), 0.5);

        path.moveTo(bounds.right / 2, bounds.bottom / 2);
        path.lineTo(bounds.right / 2, 0.0f);
        if (progress > 0.125)
            path.lineTo(0.0f, 0.0f);
        if (progress > 0.375)
            path.lineTo(0.0f, bounds.bottom);
        if (progress > 0.625)
            path.lineTo(bounds.right, bounds.bottom);
        if (progress > 0.875)
            path.lineTo(bounds.right, 0.0f);
        if (progress > 1.0)
            progress = 1.0f;
        // Uses the same angle with the sine subtracted, so at 0.5 the wedge covers the left half.
        path.lineTo((float) (bounds.right / 2 - r * Math.sin(2 * Math.PI * progress)),
                (float) (bounds.bottom / 2 - r * Math.cos(2 * Math.PI * progress)));

        path.close();

        if (progress >= 0 && progress <= 1) {
            canvas.save();

            canvas.clipPath(path);
            drawable.draw(canvas);

            canvas.restore();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @TargetApi(19)
    @Override
    public int getAlpha() {
        return drawable.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        drawable.setColorFilter(cf);
    }

    @TargetApi(21)
    @Override
    public void setTintList(ColorStateList tint) {
        drawable.setTintList(tint);
    }

    @TargetApi(21)
    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        drawable.setTintMode(tintMode);
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }

    @Override
    public boolean isStateful() {
        return drawable.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        return drawable.setState(state);
    }

    @Override
    protected boolean onLevelChange(int level) {
        drawable.setLevel(level);
        invalidateSelf();
        return true;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        drawable.setBounds(bounds);
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    /**
     * Clamps to 0..1 and invalidates only on a change; a running sweep is not stopped, so run
     * keeps stepping from this value.
     */
    public void setProgress(float progress) {
        if (progress > 1)
            progress = 1;
        else if (progress < 0)
            progress = 0;
        if (progress != this.progress) {
            this.progress = progress;
            invalidateSelf();
        }
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        final Callback callback = getCallback();
        if (callback != null) {
            callback.invalidateDrawable(this);
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        // The wrapped drawable's own runnable is never posted; the request only redraws this
        // drawable.
        invalidateDrawable(who);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        super.unscheduleSelf(what);
    }

    public void scheduleNext() {
        unscheduleSelf(this);
        // Removing the pending frame first keeps at most one run queued; posting needs a host
        // callback, so nothing animates until one is attached.
        scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
    }

    private void stop() {
        running = false;
        unscheduleSelf(this);
    }

    private void start() {
        if (!running) {
            running = true;
            scheduleNext();
        }
    }

    @Override
    public void run() {
        if (progress < 1) {
            // A duration of 1000 gives a step of 0.05, so about 20 frames, roughly one second,
            // reach 1; after that no further frame is scheduled.
            progress += (FRAME_DELAY * speedFactor) / duration;
            invalidateSelf();
            scheduleNext();
        }
    }
}
