package master.flame.danmaku.a;

import master.flame.danmaku.danmaku.model.d;
import master.flame.danmaku.danmaku.model.f;

/**
 * Stand-in for DanmakuFlameMaster (not served), under the obfuscated names the code uses: the draw
 * handler, of which the code uses only its callback.
 */
public class c {

    /** What the barrage view tells: prepared, the timer on each draw, an item shown, all drawn. */
    public interface a {
        void a();

        void a(f timer);

        void a(d danmaku);

        void b();
    }
}
