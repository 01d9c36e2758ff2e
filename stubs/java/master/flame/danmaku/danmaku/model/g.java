package master.flame.danmaku.danmaku.model;

/**
 * Stand-in for DanmakuFlameMaster (not served), under the obfuscated names the code uses: a
 * duration, shared by the items that take it.
 */
public class g {
    /** Milliseconds. */
    public long a;

    public g(long a) {
        this.a = a;
    }
}
