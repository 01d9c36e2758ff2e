/*
 * Abstract FrameLayout that registers with PlayControl while attached to a window. It filters
 * updates with isCurrentAudio, which compares its bound item to the player's current one through
 * isSameAudio. Binding an item that is current shows the player's state at once.
 */
package com.quavivik.hjaudioplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;

/**
 * A player view bound to one audio. While attached it receives the player's updates whenever its
 * audio is the current one.
 */
public abstract class HJBindableAudioUI extends FrameLayout implements HJAudioUI {

    protected AudioItemModel audioItem;

    public HJBindableAudioUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindAudio(AudioItemModel audioItemModel) {
        audioItem = audioItemModel;
        if (isCurrentAudio()) {
            updatePlayState(PlayControl.getInstance().getPlayState());
        }
    }

    public boolean isCurrentAudio() {
        return audioItem != null && audioItem.isSameAudio(PlayControl.getInstance().getCurrentAudio());
    }

    /**
     * Empty by default, so subclasses override it only if they show buffering.
     */
    @Override
    public void updateBuffering(int secondProgress, int totalProgress) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PlayControl.getInstance().addAudioUI(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removal keeps PlayControl from holding the view after it leaves the window.
        PlayControl.getInstance().removeAudioUI(this);
        super.onDetachedFromWindow();
    }
}
