/*
 * Stand-in for ExoPlayer r1 (not served; a media renderer engine, under the obfuscated names that
 * tv.danmaku.ijk.media.exo.player.builder.DashRendererBuilder imports):
 * the audio capabilities. The types and
 * constructors that builder uses only; nothing here renders.
 */
package com.google.android.exoplayer.audio;

import android.content.Context;

public class a {
    /**
     * Reads no device state, unlike ExoPlayer.
     */
    public static a a(Context context) {
        return new a();
    }
}
