/*
 * Stand-in for ExoPlayer r1 (not served; a media renderer engine, under the obfuscated names that
 * tv.danmaku.ijk.media.exo.player.builder.DashRendererBuilder imports):
 * a track renderer. The types and
 * constructors that builder uses only; nothing here renders.
 */
package com.google.android.exoplayer;

public abstract class y {
}
