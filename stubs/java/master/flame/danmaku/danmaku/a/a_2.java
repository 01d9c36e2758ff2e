package master.flame.danmaku.danmaku.a;

import master.flame.danmaku.danmaku.model.f;
import master.flame.danmaku.danmaku.model.m;
import master.flame.danmaku.danmaku.model.n;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

/**
 * Stand-in for DanmakuFlameMaster (not served), under the names the code uses: the base of a
 * barrage parser. The view gives it the context and the timer, then the displayer, then asks for
 * the items.
 */
public abstract class a_2 {

    /** The data source. */
    public master.flame.danmaku.danmaku.a.a.a d_3;
    /** The view's timer. */
    public f e;
    /** The displayer's width and height. */
    public int f;
    public int g;
    public DanmakuContext k;

    private n displayer;

    public a_2 a(n displayer) {
        this.displayer = displayer;
        f = displayer.width;
        g = displayer.height;
        return this;
    }

    public a_2 a(master.flame.danmaku.danmaku.a.a.a source) {
        d_3 = source;
        return this;
    }

    public abstract m b();

    public n c() {
        return displayer;
    }

    /** Size factor of the viewport: the displayer's density. */
    public float d() {
        return displayer.g();
    }
}
