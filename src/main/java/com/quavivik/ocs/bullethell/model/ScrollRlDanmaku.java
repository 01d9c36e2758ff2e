/*
 * Moves a danmaku along x from disp.e() down to -R, which it reaches once af.a - t() reaches T.a,
 * at a speed fixed when a(disp, fromWorkerThread) runs. a(disp, x, y) updates x on each call
 * inside the time window, but takes y only the first time. The rectangle query computes x for any
 * requested time from the same formula.
 */
package com.quavivik.ocs.bullethell.model;

import master.flame.danmaku.danmaku.model.n;

public class ScrollRlDanmaku extends ExtendedDanmaku {

    protected final static long MIN_DURATION = 40;
    protected final static long DEFAULT_DURATION = 100;

    protected float x = 0;
    protected float y = -1;
    protected float[] rectBuffer = null;
    protected float speed;
    protected long lastTime;
    protected int totalWidth;

    public ScrollRlDanmaku(master.flame.danmaku.danmaku.model.g timer) {
        super();
        T = timer;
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

    protected float computeX(n disp, long currTime) {
        long dur = currTime - t();
        // E.g. disp.e() 1280, R 100 and T.a 4000 give a speed of 1380 / 4000 = 0.345, so at dur
        // 2000 x is 1280 - 690 = 590.
        return dur >= T.a ? -R : (disp.e() - (dur * speed));
    }

    @Override
    public float[] a(n disp, long startTime) {
        if (!h()) {
            return null;
        }

        long currTime = startTime;
        float x = computeX(disp, currTime);

        if (rectBuffer == null) {
            rectBuffer = new float[4];
        }

        rectBuffer[0] = x;
        rectBuffer[1] = y;
        rectBuffer[2] = x + R;
        rectBuffer[3] = y + S;

        return rectBuffer;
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
        return 1;
    }

    @Override
    public void a(n disp, boolean fromWorkerThread) {

        super.a(disp, fromWorkerThread);

        // speed stays 0 until this runs, so before then computeX returns disp.e() for any dur
        // below T.a; the int cast drops R's fraction.
        totalWidth = (int) (disp.e() + R);
        speed = (float) totalWidth / T.a;
    }
}
