/*
 * Stand-in for ExoPlayer r1 (not served; a media renderer engine, under the obfuscated names that
 * tv.danmaku.ijk.media.exo.player.builder.DashRendererBuilder imports):
 * the renderer type of text tracks. The types and
 * constructors that builder uses only; nothing here renders.
 */
package com.google.android.exoplayer;

public abstract class u_2 extends y {
}
