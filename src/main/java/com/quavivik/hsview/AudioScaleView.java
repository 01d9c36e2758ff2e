/*
 * Draws a stroked rounded rectangle whose right edge moves with fraction, from the height (a
 * circle) to the full width. expand and collapse both animate fraction from its current value
 * toward 1 or 0, and each animation frame redraws. The scale colour and width setters change the
 * paint and redraw at once.
 */
package com.quavivik.hsview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Background of an audio panel: a rounded outline in the scale colour that grows from a circle at
 * the left (collapsed) to the whole width (expanded).
 */
public class AudioScaleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF rect = new RectF();

    /**
     * 0 is collapsed, 1 expanded; between animations it keeps the last value reached.
     */
    private float fraction;

    private ValueAnimator animator;

    public AudioScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setScaleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setScaleWidth(float width) {
        paint.setStrokeWidth(width);
        invalidate();
    }

    public void expand(int duration) {
        animateTo(1f, duration);
    }

    public void collapse(int duration) {
        animateTo(0f, duration);
    }

    private void animateTo(float target, int duration) {
        if (animator != null) {
            // A running animation is cancelled so two cannot both write fraction; the new one
            // starts where the old one stopped.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(fraction, target).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on its path, so the rectangle is inset by half the stroke to keep it
        // inside the view.
        float inset = paint.getStrokeWidth() / 2;
        float height = getHeight();
        // Example: height 40, width 200, fraction 0.5 gives right 120; fraction 0 gives 40, a
        // circle.
        float right = height + (getWidth() - height) * fraction;
        rect.set(inset, inset, right - inset, height - inset);
        // A radius of half the height makes both ends semicircles.
        canvas.drawRoundRect(rect, height / 2, height / 2, paint);
    }
}
