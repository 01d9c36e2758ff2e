/*
 * Stand-in for ExoPlayer r1 (not served; a media renderer engine, under the obfuscated names that
 * tv.danmaku.ijk.media.exo.player.builder.DashRendererBuilder imports):
 * the HLS track selector. The types and
 * constructors that builder uses only; nothing here renders.
 */
package com.google.android.exoplayer.b;

import android.content.Context;

public class b {
    /**
     * Ignores the context, which ExoPlayer's default selector uses.
     */
    public static b a(Context context) {
        return new b();
    }

    public static b a() {
        return new b();
    }

    public static b b() {
        return new b();
    }
}
