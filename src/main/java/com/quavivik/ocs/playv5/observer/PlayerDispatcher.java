/*
 * Each notify method calls its observers synchronously on the caller's thread, looping over the
 * copy-on-write list from ObserverRegistry. Observers added or removed during a notification
 * therefore do not change that loop. An exception thrown by one observer stops the rest from being
 * called.
 */
package com.quavivik.ocs.playv5.observer;

import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.playv5.media.Player;

/**
 * Singleton that forwards player events to every PlayerObserver. Where a callback name differs
 * from the notify name, the mapping is noted at its method.
 */
public class PlayerDispatcher extends ObserverRegistry<PlayerObserver> {

    /**
     * Created on the first getInstance call and never reset here.
     */
    private static PlayerDispatcher instance;

    public static PlayerDispatcher getInstance() {
        if (instance == null) {
            instance = new PlayerDispatcher();
        }

        return instance;
    }

    public void notifyMediaStarted(Player player) {
        for (PlayerObserver observer : observers) {
            observer.onMediaStarted(player);
        }
    }

    public void notifyMediaStopped() {
        for (PlayerObserver observer : observers) {
            observer.onMediaStopped();
        }
    }

    /**
     * Pause is sent as onMediaPaused.
     */
    public void notifyPlayPaused() {
        for (PlayerObserver observer : observers) {
            observer.onMediaPaused();
        }
    }

    public void notifySeekStarted(Player player, int position) {
        for (PlayerObserver observer : observers) {
            observer.onSeekStarted(player, position);
        }
    }

    public void notifySeekCompleted(Player player, int position) {
        for (PlayerObserver observer : observers) {
            observer.onSeekCompleted(player, position);
        }
    }

    public void notifyPageChanged(int page, int pageCount) {
        for (PlayerObserver observer : observers) {
            observer.onPageChanged(page, pageCount);
        }
    }

    /**
     * page becomes onPageProgress's first argument and progress its second; the interface names
     * these pageCount and progress, so order matters when changing either side.
     */
    public void notifyPageProgress(int page, int progress) {
        for (PlayerObserver observer : observers) {
            observer.onPageProgress(page, progress);
        }
    }

    // 调用播放器的错误观察者
    public void notifyPlayerError(OCSPlayerErrors error) {
        // The boolean from onError is ignored, so each observer is called whatever the earlier
        // ones returned.
        for (PlayerObserver observer : observers) {
            observer.onError(error);
        }
    }

    /**
     * Completion is sent as onPlayAll.
     */
    public void notifyPlayCompleted() {
        for (PlayerObserver observer : observers) {
            observer.onPlayAll();
        }
    }

    public void notifyMediaConnecting(Player player) {
        for (PlayerObserver observer : observers) {
            observer.onMediaConnecting(player);
        }
    }

    public void notifyMediaPrepared(Player player) {
        for (PlayerObserver observer : observers) {
            observer.onMediaPrepared(player);
        }
    }

    public void notifyMediaProgress(Player player, int progress) {
        for (PlayerObserver observer : observers) {
            observer.onMediaProgress(player, progress);
        }
    }

    public void notifyMediaInfo(Player player, int what, int extra) {
        for (PlayerObserver observer : observers) {
            observer.onMediaInfo(player, what, extra);
        }
    }
}
