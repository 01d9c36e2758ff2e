package master.flame.danmaku.danmaku.model;

/**
 * Stand-in for DanmakuFlameMaster (not served), under the obfuscated names the code uses: the
 * alpha values.
 */
public class c {
    /** Opaque. */
    public static final int a = 255;
}
