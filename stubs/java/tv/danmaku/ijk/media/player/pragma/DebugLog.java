/*
 * Stand-in for ijkplayer's DebugLog (ijkplayer is not served): writes to the Android log.
 */
package tv.danmaku.ijk.media.player.pragma;

import android.util.Log;

/**
 * Only the two-argument d and e are here; ijkplayer's DebugLog also has i, w and v, formatted
 * variants, and overloads taking a Throwable.
 */
public class DebugLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
