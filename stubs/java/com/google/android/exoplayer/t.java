/*
 * Stand-in for ExoPlayer r1 (not served; a media renderer engine, under the obfuscated names that
 * tv.danmaku.ijk.media.exo.player.builder.DashRendererBuilder imports):
 * a sample source. The types and
 * constructors that builder uses only; nothing here renders.
 */
package com.google.android.exoplayer;

public interface t {
}
