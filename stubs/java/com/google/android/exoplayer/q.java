/*
 * Stand-in for ExoPlayer r1 (not served; a media renderer engine, under the obfuscated names that
 * tv.danmaku.ijk.media.exo.player.builder.DashRendererBuilder imports):
 * the video renderer. The types and
 * constructors that builder uses only; nothing here renders.
 */
package com.google.android.exoplayer;

import android.content.Context;
import android.os.Handler;

public class q extends y {
    /**
     * Every argument is ignored, unlike in ExoPlayer.
     */
    public q(Context context, t source, p selector, int scalingMode, long joiningTimeMs, Handler handler, Object listener,
            int maxDroppedFrames) {
    }
}
