/*
 * A SurfaceTexture listener, set in the constructor, drives the lifecycle. When the texture
 * becomes available, a Surface is wrapped around it and kept in surface until the texture is
 * destroyed, and then it is released. Callbacks receive the private Host, whose setPlayer hands
 * that Surface to a Player. A callback added after the texture already exists is told
 * onSurfaceCreated at once, so late registration still sees the surface. The video size only
 * drives measurement; the texture follows the view's own size.
 */
package com.quavivik.ocs.playv5.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders a Player into a TextureView, sized to the video: layout mode 0 fits the video inside the
 * view keeping its aspect ratio, any other mode fills the view. The callbacks are fired as the
 * surface is created, resized and destroyed.
 */
public class TextureRenderView extends TextureView implements RenderView, TextureView.SurfaceTextureListener {

    private final List<Callback> callbacks = new ArrayList<>();
    private final Host host = new Host();
    /**
     * Non-null only between onSurfaceTextureAvailable and onSurfaceTextureDestroyed; the Host
     * reads it, so setPlayer does nothing outside that window.
     */
    private Surface surface;
    private int videoWidth;
    private int videoHeight;
    private int layoutMode;

    public TextureRenderView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    @Override
    public View getRenderView() {
        return this;
    }

    /**
     * Gives callers the same Host the callbacks receive, without registering a callback.
     */
    public RenderView.SurfaceHost getSurfaceHost() {
        return host;
    }

    @Override
    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
        requestLayout();
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // Sizes of zero or below are ignored and the last valid size is kept, which keeps
        // onMeasure from dividing by zero.
        if (videoWidth > 0 && videoHeight > 0) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            requestLayout();
        }
    }

    /**
     * The texture always has the size of the view.
     */
    @Override
    public void setSurfaceSize(int width, int height) {
    }

    @Override
    public boolean shouldWaitForResize() {
        // No fixed buffer size is ever set here, unlike SurfaceRenderView, so there is no layout
        // pass to wait for.
        return false;
    }

    @Override
    public void setVideoRotation(int rotation) {
        setRotation(rotation);
    }

    @Override
    public void addCallback(@NonNull Callback callback) {
        callbacks.add(callback);
        // Replays the creation event with the view's current size, so a callback added late still
        // learns of an existing surface.
        if (getSurfaceTexture() != null) {
            callback.onSurfaceCreated(host, getWidth(), getHeight());
        }
    }

    @Override
    public void removeCallback(@NonNull Callback callback) {
        callbacks.remove(callback);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        // Layout mode 0 fits the video inside the space; for any other mode the spec sizes are
        // kept and the video fills the view.
        if (layoutMode == 0 && videoWidth > 0 && videoHeight > 0) {
            // Compares the aspect ratios by cross-multiplying. For example, a 640x480 video in a
            // 1000x500 space gives 320000 < 480000, so width becomes 500*640/480 = 666 after
            // integer division.
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // Wraps the new texture in a Surface that players can draw into; it is released in
        // onSurfaceTextureDestroyed.
        surface = new Surface(texture);
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onSurfaceCreated(host, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        for (Callback callback : new ArrayList<>(callbacks)) {
            // Passes 0 as the format, because a texture resize carries no pixel format.
            callback.onSurfaceChanged(host, 0, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // Callbacks are told before the Surface is released, while it is still valid for them to
        // detach a player.
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onSurfaceDestroyed(host);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    private class Host implements RenderView.SurfaceHost {

        @NonNull
        @Override
        public RenderView getRenderView() {
            return TextureRenderView.this;
        }

        @Override
        public void setPlayer(Player player) {
            if (player != null && surface != null) {
                player.setSurface(surface);
            }
        }

        @Override
        public SurfaceHolder getSurfaceHolder() {
            // A TextureView has no SurfaceHolder; callbacks must use getSurface or
            // getSurfaceTexture instead.
            return null;
        }

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public SurfaceTexture getSurfaceTexture() {
            return TextureRenderView.this.getSurfaceTexture();
        }
    }
}
