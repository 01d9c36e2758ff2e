/*
 * Keeps one score from 1 to 5, starting at 5. Touches are mapped across the width to set the
 * score, and onDraw paints five equal cells filled up to that score.
 */
package com.quavivik.ocs.player.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 课后小结的五星评分条：点击或拖动到第几颗星即评几分，不可点击时只显示
 */
public class RatingBarView extends View {

    private static final int STARS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at the full score, so an untouched bar reports 5.
     */
    private int score = STARS;

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getScore() {
        return score;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable() || getWidth() == 0) {
            return false;
        }
        // Every touch event, moves included, maps x to a cell: on a 500 px view, x=230 gives
        // 230*5/500=2.3, truncated to 2, plus 1 is star 3; x beyond either edge is clamped to
        // 1..5.
        int star = (int) (event.getX() * STARS / getWidth()) + 1;
        score = Math.max(1, Math.min(STARS, star));
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) STARS;
        // Each star is a circle with a radius of 40% of the smaller of cell width and height, so
        // neighbouring circles never touch.
        float radius = Math.min(cell, getHeight()) * 0.4f;
        for (int i = 0; i < STARS; i++) {
            paint.setColor(i < score ? 0xFFFFB300 : 0xFFCFD8DC);
            canvas.drawCircle(cell * i + cell / 2, getHeight() / 2f, radius, paint);
        }
    }
}
