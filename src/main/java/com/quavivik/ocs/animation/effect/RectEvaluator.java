/*
 * Interpolates a Rect edge by edge for property animators, and can write into one reused Rect
 * instead of making a new one each frame.
 */
package com.quavivik.ocs.animation.effect;

import android.graphics.Rect;

import com.nineoldandroids.animation.TypeEvaluator;

public class RectEvaluator implements TypeEvaluator<Rect> {

    private Rect reuseRect;

    public RectEvaluator() {
    }

    public RectEvaluator(Rect reuseRect) {
        this.reuseRect = reuseRect;
    }

    @Override
    public Rect evaluate(float fraction, Rect startValue, Rect endValue) {
        // Each edge moves by (end - start) * fraction, cut toward zero by the int cast; e.g. left
        // 0 → 100 at fraction 0.255 gives 25.
        int left = startValue.left
                + (int) ((endValue.left - startValue.left) * fraction);
        int top = startValue.top
                + (int) ((endValue.top - startValue.top) * fraction);
        int right = startValue.right
                + (int) ((endValue.right - startValue.right) * fraction);
        int bottom = startValue.bottom
                + (int) ((endValue.bottom - startValue.bottom) * fraction);
        Rect rect = null;
        if (reuseRect == null) {
            rect = new Rect(left, top, right, bottom);
        } else {
            // With a reuse Rect, every call returns the same object, so a caller holding an
            // earlier result sees it change on the next frame.
            reuseRect.set(left, top, right, bottom);
            rect = reuseRect;
        }
        return rect;
    }

}
