package com.quavivik.hssubtask.listening.helper;

import com.quavivik.content.listening.player.ListeningPlayerController;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hssubtask.listening.AudioPlayItemHelper;
import com.quavivik.hssubtask.listening.PlayModeHelper;
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2;

import java.util.ArrayList;
import java.util.List;

/**
 * The extensive listening play list: its subtasks (playItems), played through the listening
 * player in the saved play mode. Each item that starts is timed until it ends or another starts,
 * and announced to the screens (ListeningAudioPlayItemChangeManager); each item played to its end
 * goes to the completion callback.
 */
public class ExtensiveListeningPlayManager implements ListeningPlayerController.PlayItemListener {

    private static final ExtensiveListeningPlayManager INSTANCE = new ExtensiveListeningPlayManager();

    private final ArrayList<ListeningSubtaskV2> playItems = new ArrayList<>();
    private ListeningPlayCompletionCallback completionCallback;
    private AudioItemModel timedItem;

    public static ExtensiveListeningPlayManager getInstance() {
        return INSTANCE;
    }

    public ArrayList<ListeningSubtaskV2> getPlayItems() {
        return playItems;
    }

    /**
     * Makes the list (subtasks and their audio items, in the same order) the play list and current
     * its item; autoPlay plays it at once.
     */
    public void play(List<ListeningSubtaskV2> items, ArrayList<AudioItemModel> models, AudioItemModel current,
                     boolean autoPlay, ListeningPlayCompletionCallback callback) {
        playItems.clear();
        playItems.addAll(items);
        completionCallback = callback;
        ListeningPlayerController controller = ListeningPlayerController.getInstance();
        controller.setPlayItemListener(this);
        controller.setPlayMode(PlayModeHelper.Companion.getLastPlayMode());
        controller.setPlayList(models);
        if (autoPlay) {
            controller.play(models.indexOf(current));
        } else {
            controller.setCurrentIndex(models.indexOf(current));
        }
    }

    @Override
    public void onPlayItemStart(int index, AudioItemModel item) {
        AudioPlayItemHelper.INSTANCE.endTiming(timedItem);
        timedItem = item;
        AudioPlayItemHelper.INSTANCE.startTiming(item);
        if (index < playItems.size()) {
            ListeningAudioPlayItemChangeManager.getInstance().notifyPlayItemChange(index, playItems.get(index));
        }
    }

    @Override
    public void onPlayItemComplete(int index, AudioItemModel item) {
        AudioPlayItemHelper.INSTANCE.endTiming(item);
        timedItem = null;
        if (completionCallback != null && index < playItems.size()) {
            completionCallback.onPlayComplete(playItems.get(index));
        }
    }
}
