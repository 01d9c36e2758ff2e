/*
 * Shared single instance that answers which audio the listening screens play, by asking
 * ListeningPlayerController for the current item of its play list. It stores no state of its own.
 */
package com.quavivik.content.listening.manager;

import com.quavivik.content.listening.player.ListeningPlayerController;
import com.quavivik.hjaudioplayer.service.AudioItemModel;

/**
 * What the listening screens play: the current item of the listening play list.
 */
public class ListeningPlayManager {

    private static final ListeningPlayManager INSTANCE = new ListeningPlayManager();

    public static ListeningPlayManager getInstance() {
        return INSTANCE;
    }

    /** The current item of the play list, or null without one. */
    public AudioItemModel getCurrentPlayingAudioItemModel() {
        return ListeningPlayerController.getInstance().getCurrentItem();
    }
}
