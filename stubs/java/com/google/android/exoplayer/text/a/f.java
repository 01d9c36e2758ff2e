/*
 * Stand-in for ExoPlayer r1 (not served; a media renderer engine, under the obfuscated names that
 * tv.danmaku.ijk.media.exo.player.builder.DashRendererBuilder imports):
 * the EIA-608 caption renderer. The types and
 * constructors that builder uses only; nothing here renders.
 */
package com.google.android.exoplayer.text.a;

import android.os.Looper;

public class f extends com.google.android.exoplayer.u_2 {
    /**
     * Drops all arguments, which ExoPlayer's renderer keeps.
     */
    public f(com.google.android.exoplayer.t source, Object output, Looper looper) {
    }
}
