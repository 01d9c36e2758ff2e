/*
 * Positions a danmaku with its left edge at (disp.e() - R) / 2 and its top at the y it is given.
 * a(disp, x, y) places it while af.a - t() lies inside (0, T.a) and resets it otherwise. The
 * rectangle query recomputes the left edge through the same cached helper rather than reading
 * left.
 */
package com.quavivik.ocs.bullethell.model;

import master.flame.danmaku.danmaku.model.n;

public class FixTopDanmaku extends ExtendedDanmaku {

    private float[] rectBuffer = null;

    private float left = 0;

    protected float top = -1;

    private int cachedKey;

    private float cachedWidth;

    private float cachedX;

    public FixTopDanmaku(master.flame.danmaku.danmaku.model.g timer) {
        super();
        T = timer;
    }

    @Override
    public void a(n disp, float x, float y) {
        if (af != null) {
            long deltaTime = af.a - t();
            // Both ends are exclusive: at a deltaTime of 0 or T.a the else branch runs, setting
            // top to -1 and left to disp.e().
            if (deltaTime > 0 && deltaTime < T.a) {
                // Position is fixed only on the first placement; while k() is true, later calls
                // leave left and top unchanged.
                if (!k()) {
                    this.left = computeCenterX(disp);
                    this.top = y;
                    a(true);
                }
            } else {
                a(false);
                this.top = -1;
                this.left = disp.e();
            }
        }
    }

    protected float computeCenterX(n disp) {
        float x;
        // Recomputes only when disp.e() or R has changed; e.g. 1280 and 200 give 540, reused until
        // either value differs.
        if (cachedKey == disp.e() && cachedWidth == this.R) {
            x = cachedX;
        } else {
            x = (disp.e() - R) / 2;
            cachedKey = disp.e();
            cachedWidth = R;
            cachedX = x;
        }
        return x;
    }

    @Override
    public float[] a(n disp, long startTime) {
        if (!h()) {
            return null;
        } else {
            float x = computeCenterX(disp);

            // The same array is returned on every call and overwritten by the next one, so callers
            // copy it to keep the values.
            if (rectBuffer == null) {
                rectBuffer = new float[4];
            }
            rectBuffer[0] = x;
            rectBuffer[1] = top;
            rectBuffer[2] = x + R;
            rectBuffer[3] = top + S;
            return rectBuffer;
        }
    }

    @Override
    public float c() {
        return left;
    }

    @Override
    public float d() {
        return top;
    }

    @Override
    public float e() {
        return left + R;
    }

    @Override
    public float f() {
        return top + S;
    }

    @Override
    public int b() {
        return 5;
    }
}
