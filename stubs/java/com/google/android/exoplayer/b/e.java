/*
 * Stand-in for ExoPlayer r1 (not served; a media renderer engine, under the obfuscated names that
 * tv.danmaku.ijk.media.exo.player.builder.DashRendererBuilder imports):
 * an HLS master playlist with its audio (b) and subtitle (c) variants. The types and
 * constructors that builder uses only; nothing here renders.
 */
package com.google.android.exoplayer.b;

import java.util.List;

public class e extends h {
    /**
     * Always null here, unlike ExoPlayer's parsed lists.
     */
    public List<?> b;
    public List<?> c;
}
