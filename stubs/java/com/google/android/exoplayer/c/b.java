/*
 * Stand-in for ExoPlayer r1 (not served; a media renderer engine, under the obfuscated names that
 * tv.danmaku.ijk.media.exo.player.builder.DashRendererBuilder imports):
 * the metadata renderer. The types and
 * constructors that builder uses only; nothing here renders.
 */
package com.google.android.exoplayer.c;

import android.os.Looper;

public class b<T> extends com.google.android.exoplayer.y {
    /**
     * Drops all arguments, which ExoPlayer's renderer keeps.
     */
    public b(com.google.android.exoplayer.t source, com.google.android.exoplayer.c.a.e parser, Object output, Looper looper) {
    }
}
