/*
 * Holds one OCSVideoView centred in a horizontal container on a dark background, placed at a
 * scaled position and size. The layout is applied in the constructor and applied again on execute.
 * All effect and seek methods do nothing. After registerListener, the observer gives each prepared
 * Player to the video view as its media controller and calls registerListener again.
 */
package com.quavivik.ocs.playv5.ui.element;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.VideoElementInfo;
import com.quavivik.ocs.playv5.listener.TaskCallback;
import com.quavivik.ocs.playv5.device.PlayerUtils;
import com.quavivik.ocs.playv5.device.ScreenAdapter;
import com.quavivik.ocs.playv5.media.OCSVideoView;
import com.quavivik.ocs.playv5.media.Player;
import com.quavivik.ocs.playv5.observer.NoOpPlayerObserver;
import com.quavivik.ocs.playv5.observer.PlayerDispatcher;
import com.quavivik.ocs.playv5.observer.PlayerObserver;

import java.util.List;

/**
 * 视频元素控件
 *
 */
public class VideoElementView extends LinearLayout implements TaskCallback,
        ElementListeners.ElementStateCallback, ElementListeners.ElementDataCallback{

    private int x;
    private int y;
    private int width;
    private int height;

    /**
     * Created in initView and the only child of this container.
     */
    private OCSVideoView videoView;
    private List<Trigger> triggers;
    private String elementId;
    private VideoElementInfo info;
    private LayoutAttributes attributes;
    private List<EffectInfo> effects;

    public VideoElementView(Context context, VideoElementInfo info,
                            LayoutAttributes attributes, List<EffectInfo> effects) {
        this(context, null, info, attributes, effects);
    }

    public VideoElementView(Context context, AttributeSet attrs,
                            VideoElementInfo info, LayoutAttributes attributes, List<EffectInfo> effects) {

        this(context, attrs, 0, info, attributes, effects);
    }

    /**
     * The attributes and layout params are applied before initView creates and adds the video
     * child.
     */
    public VideoElementView(Context context, AttributeSet attrs, int defStyle,
                            VideoElementInfo info, LayoutAttributes attributes, List<EffectInfo> effects) {
        super(context, attrs, defStyle);
        this.info = info;
        this.attributes = attributes;
        this.effects = effects;
        applyAttributes();
        initView();
    }

    private void initView() {
        // A mostly opaque black fills the area that the video does not cover.
        setBackgroundColor(Color.parseColor("#e0000000"));
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        videoView = new OCSVideoView(getContext());
        addView(videoView);
    }

    private void applyAttributes() {
        // The casts drop any fractional part, so 10.7 becomes 10; unlike the text views, no
        // exception is caught here.
        x = (int) attributes.getX();
        y = (int) attributes.getY();
        width = (int) attributes.getWidth();
        height = (int) attributes.getHeight();
        applyLayout(x, y, width, height);
    }


    /**
     * Video elements take no part in effect timing, so seeking and pausing do nothing.
     */
    @Override
    public void seekTo(int milSecond) {
    }

    @Override
    public void pauseEffects() {
    }

    /**
     * The observer receives media events only after this call; unregisterListener removes it from
     * PlayerDispatcher again.
     */
    public void registerListener() {
        //监听设置mediacontroller
        PlayerDispatcher.getInstance().addObserver(videoListener);
    }

    public void unregisterListener() {
        PlayerDispatcher.getInstance().removeObserver(videoListener);
    }

    private void applyLayout(int x, int y, int width, int height) {
        // The design coordinates are scaled through ScreenAdapter each time, so execute uses the
        // current scale.
        setLayoutParams(PlayerUtils.createMarginParams(
                ScreenAdapter.getInstance().scaleSize(x),
                ScreenAdapter.getInstance().scaleDim(y),
                ScreenAdapter.getInstance().scaleSize(width),
                ScreenAdapter.getInstance().scaleDim(height)));
    }

    @Override
    public void execute() {
        applyLayout(x, y, width, height);
    }

    @Override
    public void setTriggers(List<Trigger> triggers) {
        this.triggers = triggers;
    }

    @Override
    public List<Trigger> getTriggers() {
        return triggers;
    }

    @Override
    public void setElementTag(String tag) {
        this.elementId = tag;
    }

    @Override
    public String getElementTag() {
        return elementId;
    }

    @Override
    public void stopEffectPlayback() {

    }

    /**
     * Effects given after construction are ignored, just as the ones passed to the constructor
     * are.
     */
    @Override
    public void setEffects(List<EffectInfo> effects) {}

    /**
     * When media is prepared, the player is handed to videoView as its media controller.
     */
    private PlayerObserver videoListener = new NoOpPlayerObserver() {
        @Override
        public void onMediaPrepared(Player player) {
            super.onMediaPrepared(player);
            // The prepared player is set as the video view's media controller, then
            // registerListener adds this same observer to PlayerDispatcher again.
            videoView.setMediaController(player);
            registerListener();
        }
    };
}
