package com.quavivik.ocs.playv5.observer;

import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.playv5.media.Player;

/**
 * Singleton that forwards player events to every PlayerObserver. The callback names do not always
 * match the notify names, so each mapping is noted at its method.
 */
public class PlayerDispatcher extends ObserverRegistry<PlayerObserver> {

    private static PlayerDispatcher instance;

    public static PlayerDispatcher getInstance() {
        if (instance == null) {
            instance = new PlayerDispatcher();
        }

        return instance;
    }

    /**
     * Media start is sent as onMediaStarted2.
     */
    public void notifyMediaStarted(Player player) {
        for (PlayerObserver observer : observers) {
            observer.onMediaStarted2(player);
        }
    }

    public void notifyPlayStarted() {
        for (PlayerObserver observer : observers) {
            observer.onPlayStarted();
        }
    }

    /**
     * Pause is sent as onReleased.
     */
    public void notifyPlayPaused() {
        for (PlayerObserver observer : observers) {
            observer.onReleased();
        }
    }

    /**
     * Seek is sent as onMediaPrepared with the progress.
     */
    public void notifyMediaSeeked(Player player, int progress) {
        for (PlayerObserver observer : observers) {
            observer.onMediaPrepared(player, progress);
        }
    }

    /**
     * Switch is sent as onMediaCompleted with the index.
     */
    public void notifyMediaSwitched(Player player, int index) {
        for (PlayerObserver observer : observers) {
            observer.onMediaCompleted(player, index);
        }
    }

    public void notifyPageChanged(int page, int pageCount) {
        for (PlayerObserver observer : observers) {
            observer.onPageChanged(page, pageCount);
        }
    }

    public void notifyPageProgress(int page, int progress) {
        for (PlayerObserver observer : observers) {
            observer.onPageProgress(page, progress);
        }
    }

    // 调用播放器的错误观察者
    public void notifyPlayerError(OCSPlayerErrors error) {
        // The return value of onError is ignored, so every observer receives the error.
        for (PlayerObserver observer : observers) {
            observer.onError(error);
        }
    }

    /**
     * Resume is sent as onPlayAll.
     */
    public void notifyPlayResumed() {
        for (PlayerObserver observer : observers) {
            observer.onPlayAll();
        }
    }

    /**
     * Prepared is sent as onMediaStarted.
     */
    public void notifyMediaPrepared(Player player) {
        for (PlayerObserver observer : observers) {
            observer.onMediaStarted(player);
        }
    }

    public void notifyMediaStopped(Player player) {
        for (PlayerObserver observer : observers) {
            observer.onMediaStopped(player);
        }
    }

    public void notifyMediaProgress(Player player, int progress) {
        for (PlayerObserver observer : observers) {
            observer.onMediaProgress(player, progress);
        }
    }

    /**
     * The range is sent as onMediaSeek with start and end.
     */
    public void notifyMediaRange(Player player, int start, int end) {
        for (PlayerObserver observer : observers) {
            observer.onMediaSeek(player, start, end);
        }
    }
}
