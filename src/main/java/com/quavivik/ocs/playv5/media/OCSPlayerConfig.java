/*
 * Holds the player's settings as a mutable, Serializable object whose fields start with fixed
 * defaults: screen-always-on is true, the other flags are false and the pixel format is an empty
 * string. The one exception is the hardware-decoding flag, which the constructor sets from the
 * device's H.264 hardware decoder support. Most setters return this so calls can be chained.
 * setVideoMode, setBarrageOn and setClickToToggleControl return void, so a chain must end before
 * them.
 */
package com.quavivik.ocs.playv5.media;

import com.quavivik.ocs.playv5.device.PlayerUtils;

import java.io.Serializable;

/**
 * 播放器配置Model.
 */
public class OCSPlayerConfig implements Serializable {

    /**
     * Starts true, unlike every other flag, so the screen-on behaviour holds unless a caller turns
     * it off.
     */
    private boolean isScreenAlwaysOn = true;

    private boolean isDebug = false;

    /**
     * 是否打开弹幕
     */
    private boolean isBarrageOn = false;
    /**
     * 是否用户点击是切换播放控制
     */
    private boolean mClickToToggleControl = false;

    /**
     * 是否是视频模式
     */
    private boolean isVideoMode = false;

    /**
     * This false initializer is always replaced in the constructor, so a new config reflects the
     * device's decoder support, not false.
     */
    private boolean isUsingMediaCodec = false;

    private boolean isUsingMediaCodecAutoRotate = false;

    private boolean isMediaCodecHandleResolutionChange = false;

    private boolean isUsingOpenSLES = false;

    private boolean isEnableDetachedSurfaceTextureView = false;

    /**
     * Starts as an empty string. The setter stores whatever it is given, null included, and the
     * getter returns it unchanged.
     */
    private String mPixelFormat = "";

    private boolean mEnableBackgroundPlay = false;

    public OCSPlayerConfig() {
        // A caller can still override the probe result afterwards by calling setUsingMediaCodec.
        isUsingMediaCodec = PlayerUtils.isH264HardwareDecoderSupported();
    }

    public boolean isScreenAlwaysOn() {
        return isScreenAlwaysOn;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public boolean isUsingMediaCodec() {
        return isUsingMediaCodec;
    }

    public boolean isUsingMediaCodecAutoRotate() {
        return isUsingMediaCodecAutoRotate;
    }

    public boolean isMediaCodecHandleResolutionChange() {
        return isMediaCodecHandleResolutionChange;
    }

    public boolean isUsingOpenSLES() {
        return isUsingOpenSLES;
    }

    public boolean isEnableDetachedSurfaceTextureView() {
        return isEnableDetachedSurfaceTextureView;
    }

    public String getPixelFormat() {
        return mPixelFormat;
    }

    /**
     * Returns this, so new OCSPlayerConfig().setDebug(true).setUsingOpenSLES(true) configures one
     * instance in a single expression.
     */
    public OCSPlayerConfig setScreenAlwaysOn(boolean isScreenAlwaysOn) {
        this.isScreenAlwaysOn = isScreenAlwaysOn;
        return this;
    }

    public OCSPlayerConfig setDebug(boolean isDebug) {
        this.isDebug = isDebug;
        return this;
    }

    public OCSPlayerConfig setUsingMediaCodec(boolean isUsingMediaCodec) {
        this.isUsingMediaCodec = isUsingMediaCodec;
        return this;
    }

    public OCSPlayerConfig setUsingMediaCodecAutoRotate(boolean isUsingMediaCodecAutoRotate) {
        this.isUsingMediaCodecAutoRotate = isUsingMediaCodecAutoRotate;
        return this;
    }

    public OCSPlayerConfig setMediaCodecHandleResolutionChange(boolean isMediaCodecHandleResolutionChange) {
        this.isMediaCodecHandleResolutionChange = isMediaCodecHandleResolutionChange;
        return this;
    }

    public OCSPlayerConfig setUsingOpenSLES(boolean isUsingOpenSLES) {
        this.isUsingOpenSLES = isUsingOpenSLES;
        return this;
    }

    public OCSPlayerConfig setEnableDetachedSurfaceTextureView(boolean isEnableDetachedSurfaceTextureView) {
        this.isEnableDetachedSurfaceTextureView = isEnableDetachedSurfaceTextureView;
        return this;
    }

    public OCSPlayerConfig setPixelFormat(String pixelFormat) {
        this.mPixelFormat = pixelFormat;
        return this;
    }

    public boolean isEnableBackgroundPlay() {
        return mEnableBackgroundPlay;
    }

    public OCSPlayerConfig setEnableBackgroundPlay(boolean enable) {
        mEnableBackgroundPlay = enable;
        return this;
    }

    public boolean isVideoMode() {
        return isVideoMode;
    }

    /**
     * Returns void, unlike the chained setters above, so it has to be called as a separate
     * statement.
     */
    public void setVideoMode(boolean videoMode) {
        this.isVideoMode = videoMode;
    }

    public boolean isBarrageOn() {
        return isBarrageOn;
    }

    public void setBarrageOn(boolean barrageOn) {
        isBarrageOn = barrageOn;
    }

    public boolean isClickToToggleControl() {
        return mClickToToggleControl;
    }

    public void setClickToToggleControl(boolean isClickToToggleControl) {
        mClickToToggleControl = isClickToToggleControl;
    }

}
