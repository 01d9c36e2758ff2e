/*
 * Stand-in for ExoPlayer r1 (not served; a media renderer engine, under the obfuscated names that
 * tv.danmaku.ijk.media.exo.player.builder.DashRendererBuilder imports):
 * the HLS sample source. The types and
 * constructors that builder uses only; nothing here renders.
 */
package com.google.android.exoplayer.b;

import android.os.Handler;

public class j implements com.google.android.exoplayer.t {
    /**
     * Drops all arguments, which ExoPlayer's sample source keeps.
     */
    public j(c chunkSource, com.google.android.exoplayer.f loadControl, int bufferSize, Handler handler, Object listener,
            int sourceId) {
    }
}
