/*
 * setMax and setProgress store a value and request a redraw. onDraw paints a full gray ring, then
 * a green arc that starts at the top and runs clockwise over progress out of max.
 */
package com.quavivik.ocs.player.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 课后小结的正确率圆环：满圈为题目数，进度为答对的题数
 */
public class RoundProgressScoreBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int max;
    private int progress;

    public RoundProgressScoreBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the shorter side, and the arc rectangle is inset by a full
        // stroke on each side, so the ring stays inside the view.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(0xFFE0E0E0);
        canvas.drawArc(bounds, 0, 360, false, paint);
        // With max 0 or below only the gray ring is drawn, so the division below never sees zero.
        if (max > 0) {
            paint.setColor(0xFF43A047);
            // Progress above max is capped: with max 10, progress 7 sweeps 252 degrees and
            // progress 12 sweeps the full 360.
            canvas.drawArc(bounds, -90, 360f * Math.min(progress, max) / max, false, paint);
        }
    }
}
