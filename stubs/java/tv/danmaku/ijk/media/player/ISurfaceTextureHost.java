/*
 * Stand-in for ijkplayer's ISurfaceTextureHost (ijkplayer is not served): the owner that takes back
 * a SurfaceTexture a player is done with.
 */
package tv.danmaku.ijk.media.player;

import android.graphics.SurfaceTexture;

public interface ISurfaceTextureHost {
    void releaseSurfaceTexture(SurfaceTexture surfaceTexture);
}
