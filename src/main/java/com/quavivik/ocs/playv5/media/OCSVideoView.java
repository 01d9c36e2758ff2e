/*
 * Shows video as a RelativeLayout that holds one swappable render view (SurfaceRenderView or
 * TextureRenderView) at child index 0, under a gesture control overlay. A single render callback
 * tracks the surface life cycle. When a surface is created, it attaches the Player and applies the
 * video size and scale mode. When the surface is destroyed, it clears the player's display.
 * setMediaController attaches at once only if a surface already exists; otherwise the attach waits
 * for onSurfaceCreated. The view starts with a texture render view and stays GONE until a player
 * is set.
 */
package com.quavivik.ocs.playv5.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavivik.common.util.Logger;
import com.quavivik.ocs.playv5.listener.ViewListener;
import com.quavivik.ocs.playv5.widget.OCSGestureControlView;

import java.util.Locale;

public class OCSVideoView extends RelativeLayout {
    /**
     * These values are the ones accepted by setRenderType. Any other value is only logged.
     */
    public static final int RENDER_TYPE_NONE = 0;
    public static final int RENDER_TYPE_SURFACE_VIEW = 1;
    public static final int RENDER_TYPE_TEXTURE_VIEW = 2;

    /**
     * 画面缩放前后截取比例类型
     */
    private static final int[] SCALE_MODES = {0, 1, 2, 4, 5};

    private String TAG = "OCSVideoView";
    private RenderView mRenderView;
    /**
     * Not null only between surface creation and surface destruction, or until reset clears it.
     * refreshSurface depends on it being set.
     */
    private RenderView.SurfaceHost mRenderHolder = null;

    private Player mMediaController = null;
    private OCSGestureControlView mGestureControlView;

    /**
     * 创建 render callback 对象，多种 surface 渲染，使用统一的回调
     */
    RenderView.Callback mRenderCallback = new RenderView.Callback() {
        /**
         * surface 变化时回调
         */
        @Override
        public void onSurfaceChanged(@NonNull RenderView.SurfaceHost holder, int format, int width, int height) {
            // Callbacks coming from a render view that has since been replaced are dropped. A
            // matching callback also does nothing further here.
            if (holder.getRenderView() != mRenderView) {
                Logger.e(TAG, "onSurfaceChanged: unmatched render callback\n");
                return;
            }
        }

        /**
         * 当 surface 创建时回调
         */
        @Override
        public void onSurfaceCreated(@NonNull RenderView.SurfaceHost holder, int width, int height) {
            if (holder.getRenderView() != mRenderView) {
                Logger.e(TAG, "onSurfaceCreated: unmatched render callback\n");
                return;
            }

            mRenderHolder = holder;
            RenderView renderView = holder.getRenderView();
            if (renderView != null) {
                // Any render view that is not a TextureView gets a white background.
                if (!(renderView.getRenderView() instanceof TextureView)) {
                    renderView.getRenderView().setBackgroundColor(getResources().getColor(android.R.color.white));
                }
                if (mMediaController != null) {
                    // The player is attached to the new surface before the size and scale mode are
                    // applied from the player's reported dimensions.
                    attachMediaController(mMediaController, holder);
                    renderView.setVideoSize(mMediaController.getVideoWidth(), mMediaController.getVideoHeight());
                    renderView.setLayoutMode(mScaleMode);
                }
            }
        }

        /**
         * surface 销毁时回调
         */
        @Override
        public void onSurfaceDestroyed(@NonNull RenderView.SurfaceHost holder) {
            if (holder.getRenderView() != mRenderView) {
                Logger.e(TAG, "onSurfaceDestroyed: unmatched render callback\n");
                return;
            }

            // With no surface left, the player's display is set to null so it is not left pointing
            // at a destroyed surface.
            mRenderHolder = null;
            if (mMediaController != null)
                mMediaController.setDisplay((SurfaceHolder) null);
        }
    };

    /**
     * Field initializers run before the constructor body, so init and setRenderView already see
     * this value of 0.
     */
    private int mScaleMode = SCALE_MODES[0];

    public OCSVideoView(Context context) {
        super(context);
        init(context);
    }

    public OCSVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OCSVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OCSVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    /**
     * The render view is added first, at index 0, and the gesture overlay is added after it, so
     * the overlay sits above the video.
     */
    private void init(Context context) {
        setDefaultRenderType();
        setVisibility(GONE);
        setBackgroundColor(getResources().getColor(android.R.color.black));
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();

        mGestureControlView = new OCSGestureControlView(context);
        addView(mGestureControlView);
    }

    /**
     * 设置 render view, 支持不同的渲染，如 SurfaceView 或 TextureView
     *
     * @param renderView renderView
     */
    public void setRenderView(RenderView renderView) {
        // The old view's callback is unregistered before the view is removed, so its destroy event
        // no longer reaches mRenderCallback.
        if (mRenderView != null) {
            if (mMediaController != null)
                mMediaController.setDisplay((SurfaceHolder) null);

            View renderUIView = mRenderView.getRenderView();
            mRenderView.removeCallback(mRenderCallback);
            mRenderView = null;
            removeView(renderUIView);
        }

        // Passing null, as RENDER_TYPE_NONE does, only tears down the current view.
        if (renderView == null) {
            return;
        }

        mRenderView = renderView;
        renderView.setLayoutMode(mScaleMode);

        View renderUIView = mRenderView.getRenderView();
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        renderUIView.setLayoutParams(lp);
        // Index 0 keeps the render view beneath the gesture overlay whenever the view is swapped.
        addView(renderUIView, 0);
        mRenderView.addCallback(mRenderCallback);
    }

    /**
     * 设置回调 render 回调 type，用于切换 SurfaceView 或 TextureView
     * note:
     * {@link #setRenderView(RenderView)}
     *
     * @param renderType render type SurfaceView 或 TextureView
     */
    public void setRenderType(int renderType) {
        Logger.d(TAG, "play type is >> : " + renderType);
        switch (renderType) {
            case RENDER_TYPE_NONE:
                setRenderView(null);
                break;
            case RENDER_TYPE_SURFACE_VIEW: {
                SurfaceRenderView surfaceRenderView = new SurfaceRenderView(getContext());
                setRenderView(surfaceRenderView);
                break;
            }
            case RENDER_TYPE_TEXTURE_VIEW: {
                TextureRenderView textureRenderView = new TextureRenderView(getContext());
                // Only the texture path binds the player and sets the size before the view is
                // installed. The surface path waits for onSurfaceCreated.
                if (mMediaController != null) {
                    textureRenderView.getSurfaceHost().setPlayer(mMediaController);
                    textureRenderView.setVideoSize(mMediaController.getVideoWidth(), mMediaController.getVideoHeight());
                    textureRenderView.setLayoutMode(mScaleMode);
                }
                setRenderView(textureRenderView);
                break;
            }
            default:
                Logger.e(TAG, String.format(Locale.getDefault(), "invalid render %d\n", renderType));
                break;
        }
    }

    /**
     * attach media controller 对象到 video view
     *
     * @param mediaController 播放器接口
     */
    public void setMediaController(Player mediaController) {
        mMediaController = mediaController;
        // With no surface yet this sets a null display; the real attach happens in
        // onSurfaceCreated.
        attachMediaController(mMediaController, mRenderHolder);
        //更新
        setVisibility(VISIBLE);
    }

    private void attachMediaController(Player mediaPlayer, RenderView.SurfaceHost holder) {
        if (mediaPlayer != null) {
            // A null holder clears the player's display rather than leaving it on an old surface.
            // A null player does nothing.
            if (holder == null) {
                mediaPlayer.setDisplay((SurfaceHolder) null);
            } else {
                holder.setPlayer(mediaPlayer);
            }
        }
    }

    public void reset() {
        // The holder is cleared before the view is removed. The player is left as it is, so a
        // later setRenderType can attach it again.
        mRenderHolder = null;
        setRenderType(RENDER_TYPE_NONE);
    }

    public void release() {
        // Only the callback and the reference are dropped here. The render view stays a child of
        // this layout.
        if (mRenderView != null) {
            mRenderView.removeCallback(mRenderCallback);
            mRenderView = null;
        }
    }

    /**
     * 刷新播放表面
     */
    public void refreshSurface() {
        // All three must be present. The size is then read again from the player's current width
        // and height.
        if (mRenderHolder != null && mRenderHolder.getRenderView() != null && mMediaController != null) {
            RenderView renderView = mRenderHolder.getRenderView();
            renderView.setVideoSize(mMediaController.getVideoWidth(), mMediaController.getVideoHeight());
            renderView.setLayoutMode(mScaleMode);
        }
    }

    private void setDefaultRenderType(){
        setRenderType(RENDER_TYPE_TEXTURE_VIEW);
    }

    public void setGestureListener(ViewListener listener) {
        // The gesture overlay created in init receives the listener.
        mGestureControlView.setControlListener(listener);
    }
}
