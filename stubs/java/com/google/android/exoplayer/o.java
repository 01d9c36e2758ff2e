/*
 * Stand-in for ExoPlayer r1 (not served; a media renderer engine, under the obfuscated names that
 * tv.danmaku.ijk.media.exo.player.builder.DashRendererBuilder imports):
 * the audio renderer. The types and
 * constructors that builder uses only; nothing here renders.
 */
package com.google.android.exoplayer;

import android.os.Handler;

public class o extends y {
    /**
     * Both ignore every argument, which ExoPlayer's audio renderer uses.
     */
    public o(t source, p selector, Object drmSessionManager, boolean playClearSamples, Handler handler, Object listener,
            com.google.android.exoplayer.audio.a capabilities, int streamType) {
    }

    public o(t[] sources, p selector, Object drmSessionManager, boolean playClearSamples, Handler handler,
            Object listener, com.google.android.exoplayer.audio.a capabilities, int streamType) {
    }
}
