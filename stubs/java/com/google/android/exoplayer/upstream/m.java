/*
 * Stand-in for ExoPlayer r1 (not served; a media renderer engine, under the obfuscated names that
 * tv.danmaku.ijk.media.exo.player.builder.DashRendererBuilder imports):
 * the URI data source. The types and
 * constructors that builder uses only; nothing here renders.
 */
package com.google.android.exoplayer.upstream;

import android.content.Context;

public class m {
    /**
     * Both constructors drop what ExoPlayer's source keeps.
     */
    public m(Context context, String userAgent) {
    }

    public m(Context context, k bandwidthMeter, String userAgent) {
    }
}
