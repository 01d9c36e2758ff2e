package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.g;

/**
 * Stand-in for DanmakuFlameMaster (not served), under the names the code uses: the item factory.
 * It holds the durations its items share and the viewport; the stand-in has no item kinds of its
 * own, so a subclass makes them.
 */
public class d {

    public static final long DURATION = 4000;

    /** Duration of the scrolling items, times the context's speed factor. */
    public g o = new g(DURATION);
    /** Duration of the fixed items. */
    public g p = new g(DURATION);

    protected int viewportWidth;
    protected int viewportHeight;
    protected float viewportSizeFactor = 1;
    protected float scale = 1;

    /**
     * Gives null for every kind in this stub, unlike DanmakuFlameMaster's factory, which builds an
     * item of that kind; only the scroll duration is set.
     */
    public master.flame.danmaku.danmaku.model.d a(int type, float viewportWidth, float viewportHeight,
            float viewportSizeFactor, float scrollSpeedFactor) {
        o.a = (long) (DURATION * scrollSpeedFactor);
        return null;
    }

    public master.flame.danmaku.danmaku.model.d a(int type, DanmakuContext context) {
        return a(type, viewportWidth, viewportHeight, viewportSizeFactor, context.scrollSpeedFactor);
    }

    public master.flame.danmaku.danmaku.model.d create(int type, DanmakuContext context) {
        return a(type, context);
    }

    /** The text size factor, kept with the context's. */
    public void a(float scale) {
        this.scale = scale;
    }

    public void setDisplaySize(int width, int height, float sizeFactor) {
        viewportWidth = width;
        viewportHeight = height;
        viewportSizeFactor = sizeFactor;
    }

    /** Back to the first durations. */
    public void reset() {
        o.a = DURATION;
        p.a = DURATION;
    }
}
