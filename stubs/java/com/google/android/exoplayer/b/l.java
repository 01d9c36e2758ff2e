/*
 * Stand-in for ExoPlayer r1 (not served; a media renderer engine, under the obfuscated names that
 * tv.danmaku.ijk.media.exo.player.builder.DashRendererBuilder imports):
 * the timestamp adjuster provider. The types and
 * constructors that builder uses only; nothing here renders.
 */
package com.google.android.exoplayer.b;

public class l {
}
