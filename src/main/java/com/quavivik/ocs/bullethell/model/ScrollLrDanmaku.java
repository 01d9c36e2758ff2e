/*
 * Moves a danmaku along x in the opposite direction to ScrollRlDanmaku, using the speed that the
 * parent computes. Only computeX and b() change the result; the other overrides repeat the
 * parent's logic.
 */
package com.quavivik.ocs.bullethell.model;

import master.flame.danmaku.danmaku.model.n;

public class ScrollLrDanmaku extends ScrollRlDanmaku {
    public ScrollLrDanmaku(master.flame.danmaku.danmaku.model.g timer) {
        super(timer);
    }

    @Override
    public void a(n disp, float x, float y) {
        if (af != null) {
            long currTime = af.a;
            long deltaTime = currTime - t();
            if (deltaTime > 0 && deltaTime < T.a) {
                this.x = computeX(disp, currTime);
                if (!k()) {
                    this.y = y;
                    a(true);
                }
                lastTime = currTime;
                return;
            } else {
                lastTime = currTime;
            }
        }
        a(false);
    }

    @Override
    public float[] a(n disp, long checkPoziTime) {
        if (!h()) {
            return null;
        } else {
            float x = computeX(disp, checkPoziTime);
            if (rectBuffer == null) {
                rectBuffer = new float[4];
            }
            rectBuffer[0] = x;
            rectBuffer[1] = y;
            rectBuffer[2] = x + R;
            rectBuffer[3] = y + S;
            return rectBuffer;
        }
    }

    @Override
    protected float computeX(n disp, long currTime) {
        // Runs from -R at dur 0 up to totalWidth - R, which is disp.e() unless the int cast
        // truncated; e.g. speed 0.345 and R 100 give 590 at dur 2000.
        long dur = currTime - t();
        return dur >= T.a ? disp.e() : ((dur * speed) - R);
    }

    @Override
    public float c() {
        return x;
    }

    @Override
    public float d() {
        return y;
    }

    @Override
    public float e() {
        return x + R;
    }

    @Override
    public float f() {
        return y + S;
    }

    @Override
    public int b() {
        return 6;
    }
}
