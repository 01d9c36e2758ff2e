/*
 * The SurfaceHolder reports its surface lifecycle to this view, which registers itself in the
 * constructor. The view then relays each event to every registered Callback, passing its private
 * Host, through which a callback attaches a Player to the holder. The video size feeds both the
 * measured layout in onMeasure and the holder's fixed buffer size. Unlike TextureRenderView,
 * addCallback does not replay onSurfaceCreated for a surface that already exists, so a callback
 * added after creation hears only later changes and the destruction.
 */
package com.quavivik.ocs.playv5.media;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders a Player into a SurfaceView, sized to the video like TextureRenderView, and fires the
 * callbacks like it: onSurfaceCreated, onSurfaceChanged and onSurfaceDestroyed.
 */
public class SurfaceRenderView extends SurfaceView implements RenderView, SurfaceHolder.Callback {

    private final List<Callback> callbacks = new ArrayList<>();
    private final Host host = new Host();
    private int videoWidth;
    private int videoHeight;
    private int layoutMode;

    public SurfaceRenderView(Context context) {
        super(context);
        // Without this registration the holder's created, changed and destroyed events never reach
        // the callbacks.
        getHolder().addCallback(this);
    }

    @Override
    public View getRenderView() {
        return this;
    }

    @Override
    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
        requestLayout();
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // Sizes of zero or below are ignored and the last valid size is kept, which also keeps
        // onMeasure from dividing by zero.
        if (videoWidth > 0 && videoHeight > 0) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            // The buffer takes the video's own pixel size, and the view scales it to its measured
            // bounds.
            getHolder().setFixedSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    @Override
    public void setSurfaceSize(int width, int height) {
        // Replaces any buffer size setVideoSize fixed earlier, and requests no layout.
        getHolder().setFixedSize(width, height);
    }

    /**
     * A fixed-size surface takes the new size only after the next layout pass.
     */
    @Override
    public boolean shouldWaitForResize() {
        return true;
    }

    @Override
    public void setVideoRotation(int rotation) {
        // Rotates the whole view, in degrees, around its pivot.
        setRotation(rotation);
    }

    @Override
    public void addCallback(@NonNull Callback callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeCallback(@NonNull Callback callback) {
        callbacks.remove(callback);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize takes the spec's size in AT_MOST and EXACTLY modes and the video size
        // only in UNSPECIFIED mode.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (layoutMode == 0 && videoWidth > 0 && videoHeight > 0) {
            // Compares the aspect ratios by cross-multiplying, so no fractions are needed. For
            // example, a 1920x1080 video in a 1080x1080 space gives 2073600 > 1166400, so height
            // becomes 1080*1080/1920 = 607 after integer division.
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The frame gives the created surface's size, because surfaceCreated itself carries no
        // size.
        Rect frame = holder.getSurfaceFrame();
        // Iterates over a copy, so a callback may add or remove callbacks while the event is
        // dispatched without a ConcurrentModificationException.
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onSurfaceCreated(host, frame.width(), frame.height());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onSurfaceChanged(host, format, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onSurfaceDestroyed(host);
        }
    }

    private class Host implements RenderView.SurfaceHost {

        @NonNull
        @Override
        public RenderView getRenderView() {
            return SurfaceRenderView.this;
        }

        @Override
        public void setPlayer(Player player) {
            if (player != null) {
                // Hands the holder to the player; a null player is ignored.
                player.setDisplay(getHolder());
            }
        }

        @Override
        public SurfaceHolder getSurfaceHolder() {
            return getHolder();
        }

        @Override
        public Surface getSurface() {
            return getHolder().getSurface();
        }

        @Override
        public SurfaceTexture getSurfaceTexture() {
            // A SurfaceView has no SurfaceTexture, so a callback must use the holder or the
            // surface instead.
            return null;
        }
    }
}
