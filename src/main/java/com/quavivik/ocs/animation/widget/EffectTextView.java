/*
 * Reveals a TextView's text through a pie-shaped clip that sweeps around the view's center as
 * progress goes from 0 to 1. setProgress stores the value and invalidates. onDraw then draws
 * normally at 0, or builds the wedge in the reused Path and draws the text inside it. The sweep
 * runs clockwise from the top center when mode is 4 and counterclockwise otherwise.
 */
package com.quavivik.ocs.animation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class EffectTextView extends TextView {
    private float progress = 0.0f;
    private Path path = new Path();
    private int mode = 4;

    public EffectTextView(Context context) {
        super(context);
    }

    public EffectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EffectTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only exactly 0 skips clipping, so both 0 and 1 show the whole text, while a value just
        // above 0 shows only a thin sliver.
        if (progress == 0) {
            super.onDraw(canvas);
        } else {
            if(mode == 4) {
                drawClockwise(canvas);
            } else {
                drawCounterClockwise(canvas);
            }
        }
    }

    public void drawClockwise(Canvas canvas) {
        path.reset();
        Rect bounds = new Rect();
        getDrawingRect(bounds);

        // r is the full diagonal, longer than any distance from the center to the edge, so the
        // sweep endpoint always lies outside the view; a 200x100 view gives r ≈ 223.6.
        double r = Math.pow(Math.pow(bounds.right,2) + Math.pow(bounds.bottom,2), 0.5);

        path.moveTo(bounds.right / 2, bounds.bottom / 2);
        path.lineTo(bounds.right / 2, 0.0f);
        // Corners are added once the sweep passes them; 0.125, 0.375, 0.625 and 0.875 are the
        // eighth-turns at which a ray from a square's center meets its corners.
        if (progress > 0.125)
            path.lineTo(bounds.right, 0.0f);
        if (progress > 0.375)
            path.lineTo(bounds.right, bounds.bottom);
        if (progress > 0.625)
            path.lineTo(0.0f, bounds.bottom);
        if (progress > 0.875)
            path.lineTo(0.0f, 0.0f);
        // The angle runs clockwise from 12 o'clock: at 0.25, sin is 1 and cos is 0, so the point
        // sits r to the right of center and the wedge covers the top-right quarter.
        path.lineTo((float)(bounds.right / 2 + r * Math.sin(2 * Math.PI * progress)),
                (float)(bounds.bottom / 2 - r * Math.cos(2 * Math.PI * progress)));

        path.close();

        // Negative progress, or progress above 1, draws nothing, so the text is hidden.
        if (progress >= 0 && progress <= 1) {
            // Path clipping is not supported on hardware-accelerated canvases before API 18, hence
            // the software layer.
            setLayerType(LAYER_TYPE_SOFTWARE, getPaint());

            canvas.save();
            canvas.clipPath(path);

            // The text is drawn by super.onDraw inside the clip, so padding and gravity apply.
            super.onDraw(canvas);


            canvas.restore();
        }

    }

    public void drawCounterClockwise(Canvas canvas) {
        path.reset();
        Rect bounds = new Rect();
        getDrawingRect(bounds);

        double r = Math.pow(Math.pow(bounds.right,2) + Math.pow(bounds.bottom,2), 0.5);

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
        // Mirrors the clockwise case by subtracting the sine, so the wedge grows from the top
        // center toward the left.
        path.lineTo((float)(bounds.right / 2 - r * Math.sin(2 * Math.PI * progress)),
                (float)(bounds.bottom / 2 - r * Math.cos(2 * Math.PI * progress)));

        path.close();

        if (progress >= 0 && progress <= 1) {
            setLayerType(LAYER_TYPE_SOFTWARE, getPaint());

            canvas.save();
            canvas.clipPath(path);

            super.onDraw(canvas);


            canvas.restore();
        }
    }

    /**
     * Get the current progress of the sweep.
     *
     * @return float The current progress value.
     */
    public float getProgress() {
        return progress;
    }

    /**
     * Set the current progress of the sweep; drawing is clipped only
     * for values between 0 and 1.
     *
     * @param progress
     *            The progress value
     */
    public void setProgress(float progress) {
        this.progress = progress;
        // Forcing visibility lets a hidden view appear as soon as its sweep begins.
        setVisibility(View.VISIBLE);
        invalidate();
    }

}
