package master.flame.danmaku.danmaku.model;

/**
 * Stand-in for DanmakuFlameMaster (not served), under the obfuscated names the code uses: the
 * barrage timer, which the view moves on.
 */
public class f {
    /** The current time in milliseconds. */
    public long a;
}
