package master.flame.danmaku.danmaku.c;

import master.flame.danmaku.danmaku.model.d;

/**
 * Stand-in for DanmakuFlameMaster (not served), under the obfuscated names the code uses: item
 * helpers.
 */
public class a {

    /** Sets the item's text. */
    public static void a(d item, String text) {
        item.E = text;
    }
}
