/*
 * Stand-in for ijkplayer's ISurfaceTextureHolder (ijkplayer is not served): a player that renders
 * into a SurfaceTexture it is handed.
 */
package tv.danmaku.ijk.media.player;

import android.graphics.SurfaceTexture;

public interface ISurfaceTextureHolder {
    void setSurfaceTexture(SurfaceTexture surfaceTexture);

    SurfaceTexture getSurfaceTexture();

    void setSurfaceTextureHost(ISurfaceTextureHost surfaceTextureHost);
}
