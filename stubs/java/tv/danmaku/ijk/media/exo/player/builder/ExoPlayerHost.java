/*
 * Stand-in for the ExoPlayer-based player of ijkplayer's exo module (not served; a media player,
 * a device): the host that a renderer builder hands its renderers or its error to.
 */
package tv.danmaku.ijk.media.exo.player.builder;

import android.os.Handler;

public interface ExoPlayerHost {
    Handler getMainHandler();

    void onRenderers(com.google.android.exoplayer.y[] renderers, com.google.android.exoplayer.upstream.k bandwidthMeter);

    void onRenderersError(Exception e);

    interface RendererBuilder {
        void prepare(ExoPlayerHost player);

        void cancel();
    }
}
