/*
 * Declares the update methods a player view implements. PlayControl calls updatePlayState,
 * updateBuffering and updateProcess, with positions in milliseconds.
 */
package com.quavivik.hjaudioplayer.widget;

import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;

import java.util.List;

/**
 * A view that shows the player: it receives the player's state, position and audio.
 */
public interface HJAudioUI {

    /**
     * A type with no methods; setCallback hands an implementation of it to the view.
     */
    interface Callback {
    }

    void updateBuffering(int secondProgress, int totalProgress);

    void updateProcess(int millisecond);

    void updateAudio(AudioItemModel audioItemModel);

    void updatePlayList(List<AudioItemModel> audioItemModels);

    void updatePlayState(IHJAudioPlayerControl.PlayState state);

    void updateIndex(int index);

    void updateSpeed(float speed);

    void setCallback(Callback callback);
}
