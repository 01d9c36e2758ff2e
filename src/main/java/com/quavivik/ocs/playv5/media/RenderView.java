/*
 * Defines a view that shows video. Callers pass it the video size, surface size, rotation and
 * layout mode for sizing, and it reports the surface lifecycle to registered Callbacks. Each
 * callback receives a SurfaceHost, which links the view to its SurfaceHolder, Surface or
 * SurfaceTexture (any of them may be null) and can bind a Player to it.
 */
package com.quavivik.ocs.playv5.media;

import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

public interface RenderView {

    /**
     * Playback state codes in lifecycle order, from idle (0) to completed (5).
     */
    int STATE_IDLE = 0;
    int STATE_PREPARING = 1;
    int STATE_PREPARED = 2;
    int STATE_PLAYING = 3;
    int STATE_PAUSED = 4;
    int STATE_COMPLETED = 5;

    View getRenderView();

    void setLayoutMode(int layoutMode);

    void setVideoSize(int videoWidth, int videoHeight);

    void setSurfaceSize(int width, int height);

    void addCallback(@NonNull Callback callback);

    void removeCallback(@NonNull Callback callback);

    boolean shouldWaitForResize();

    void setVideoRotation(int rotation);

    public interface Callback {
        void onSurfaceDestroyed(@NonNull SurfaceHost holder);

        void onSurfaceCreated(@NonNull SurfaceHost holder, int width, int height);

        void onSurfaceChanged(@NonNull SurfaceHost holder, int format, int width, int height);
    }

    /**
     * Gives a Player whichever output the view backs it with; the getters marked Nullable return
     * null for the kinds it does not have.
     */
    public interface SurfaceHost {
        @NonNull
        RenderView getRenderView();

        void setPlayer(Player player);

        @Nullable
        SurfaceHolder getSurfaceHolder();

        @Nullable
        Surface getSurface();

        @Nullable
        SurfaceTexture getSurfaceTexture();
    }
}
