package com.quavivik.hssubtask.listening.helper;

import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the listening screens which subtask of the play list plays now.
 */
public class ListeningAudioPlayItemChangeManager {

    public interface ListeningAudioPlayItemChangeListener {
        void onListeningAudioPlayItemChange(ListeningSubtaskV2 playItem);
    }

    private static final ListeningAudioPlayItemChangeManager INSTANCE = new ListeningAudioPlayItemChangeManager();

    private final List<ListeningAudioPlayItemChangeListener> listeners = new CopyOnWriteArrayList<>();

    public static ListeningAudioPlayItemChangeManager getInstance() {
        return INSTANCE;
    }

    public void addListener(ListeningAudioPlayItemChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ListeningAudioPlayItemChangeListener listener) {
        listeners.remove(listener);
    }

    /** The item at index of the play list plays now; args[0] is its subtask. */
    public void notifyPlayItemChange(int index, Object... args) {
        if (args.length == 0 || !(args[0] instanceof ListeningSubtaskV2)) {
            return;
        }
        for (ListeningAudioPlayItemChangeListener listener : listeners) {
            listener.onListeningAudioPlayItemChange((ListeningSubtaskV2) args[0]);
        }
    }
}
