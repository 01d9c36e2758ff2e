/*
 * Keeps the listening play list and its current index, and moves along the list on the shared
 * PlayControl player. play(index) gives the player an item, tells the listener, and starts
 * playback. When the player reports a finished audio that is this list's current item, the
 * listener is told and the play mode picks the next item. Only onAudioComplete drives the list;
 * the other player callbacks do nothing. Both the instance and its player registration last for
 * the whole process.
 */
package com.quavivik.content.listening.player;

import com.quavivik.hjaudioplayer.HJAudioPlayer;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The listening play list on the shared player (PlayControl): which item is current, whether the
 * list failed to load, and what follows an item that played to its end, by the play mode:
 * {@link #PLAY_MODE_LIST_LOOP} the next one (the first after the last), {@link #PLAY_MODE_SINGLE_LOOP}
 * the same one again. Its listener hears each item start and each item played to its end.
 */
public class ListeningPlayerController implements HJAudioPlayer.PlayerListener {

    /**
     * Any mode other than PLAY_MODE_SINGLE_LOOP moves on to the next item, as this one does.
     */
    public static final int PLAY_MODE_LIST_LOOP = 2;
    public static final int PLAY_MODE_SINGLE_LOOP = 3;

    public interface PlayItemListener {
        void onPlayItemStart(int index, AudioItemModel item);

        void onPlayItemComplete(int index, AudioItemModel item);
    }

    private static final ListeningPlayerController INSTANCE = new ListeningPlayerController();

    private final List<AudioItemModel> items = new ArrayList<>();
    private int currentIndex = -1;
    /**
     * A new controller repeats the current item until setPlayMode changes the mode.
     */
    private int playMode = PLAY_MODE_SINGLE_LOOP;
    private boolean playListError;
    private PlayItemListener listener;

    private ListeningPlayerController() {
        // Registers once with the shared player, so this controller hears completion of every
        // audio the player plays, not only of this list's items.
        PlayControl.getInstance().addListener(this);
    }

    public static ListeningPlayerController getInstance() {
        return INSTANCE;
    }

    public void setPlayItemListener(PlayItemListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the list, so later changes to the caller's list don't reach it. No item is current
     * afterwards and the error flag is cleared; playback is not stopped.
     */
    public void setPlayList(List<AudioItemModel> list) {
        items.clear();
        items.addAll(list);
        currentIndex = -1;
        playListError = false;
    }

    /** Makes the item at index current (without playing it), e.g. when a screen shows it again. */
    public void setCurrentIndex(int index) {
        // No range check here: an index out of range makes getCurrentItem return null and
        // onAudioComplete ignore completion.
        currentIndex = index;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /** The current item, or null without one. */
    public AudioItemModel getCurrentItem() {
        return currentIndex >= 0 && currentIndex < items.size() ? items.get(currentIndex) : null;
    }

    public void setPlayListError(boolean error) {
        playListError = error;
    }

    public boolean isPlayListError() {
        return playListError;
    }

    public void setPlayMode(int mode) {
        playMode = mode;
    }

    /** Plays the item at index from its start. */
    public void play(int index) {
        // An index out of range changes nothing.
        if (index < 0 || index >= items.size()) {
            return;
        }
        currentIndex = index;
        AudioItemModel item = items.get(index);
        // The player gets the item before the listener hears of it, and playback starts only after
        // the listener has run.
        PlayControl.getInstance().setAudio(item);
        if (listener != null) {
            listener.onPlayItemStart(index, item);
        }
        PlayControl.getInstance().play();
    }

    /** Plays the item after the current one, the first after the last. */
    public void playNext() {
        if (!items.isEmpty()) {
            // Wraps with the modulo: with 3 items, index 2 is followed by 0. With no current item
            // (-1), playback starts at 0.
            play((currentIndex + 1) % items.size());
        }
    }

    @Override
    public void onAudioComplete() {
        AudioItemModel item = getCurrentItem();
        // Only an item of this list: the shared player also plays other audio.
        if (item == null || PlayControl.getInstance().getCurrentAudio() != item) {
            return;
        }
        if (listener != null) {
            // The listener hears of the completed item before the next one starts.
            listener.onPlayItemComplete(currentIndex, item);
        }
        if (playMode == PLAY_MODE_SINGLE_LOOP) {
            // The same index plays again from its start.
            play(currentIndex);
        } else {
            playNext();
        }
    }

    @Override
    public void onAudioItemStart(AudioItemModel audioItemModel) {
    }

    @Override
    public void onAudioStop() {
    }

    @Override
    public void onAudioPaused(int processTime) {
    }

    @Override
    public void onAudioResume() {
    }

    @Override
    public void onAudioBuffering(int percent) {
    }

    @Override
    public void onAudioProgress(int processTime, int totalTime) {
    }

    @Override
    public void onAudioBufferingProgress(int secondaryProcessTime, int totalTime) {
    }

    @Override
    public void onAudioPlayStatus(AudioItemModel audioItemModel, int playCount, int status) {
    }

    @Override
    public void onAudioFailed(AudioItemModel audioItemModel, String errMsg) {
    }

    @Override
    public void onAudioPrepared(AudioItemModel audioItemModel) {
    }
}
