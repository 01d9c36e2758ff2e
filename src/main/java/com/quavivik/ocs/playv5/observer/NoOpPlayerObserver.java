/*
 * PlayerObserver whose callbacks all do nothing, so a subclass can override only the ones it
 * needs.
 */
package com.quavivik.ocs.playv5.observer;

import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.playv5.media.Player;

public class NoOpPlayerObserver implements PlayerObserver {

    @Override
    public void onMediaStarted(Player player) {

    }

    /**
     * No notify method in PlayerDispatcher sends onTimeChanged or onDurationChanged, so an
     * observer receives them only from other callers.
     */
    @Override
    public void onTimeChanged(long progress) {

    }

    @Override
    public void onDurationChanged(long duration) {

    }

    @Override
    public void onPageChanged(int page, int pageCount) {

    }

    @Override
    public void onPageProgress(int progress, int playIndex) {

    }

    @Override
    public void onMediaConnecting(Player player) {

    }

    @Override
    public void onMediaProgress(Player player, int progress) {

    }

    @Override
    public void onMediaInfo(Player player, int what, int extra) {

    }

    @Override
    public void onMediaPrepared(Player player) {

    }

    @Override
    public boolean onError(OCSPlayerErrors error) {
        // Returns false for every error; PlayerDispatcher.notifyPlayerError ignores the value.
        return false;
    }

    @Override
    public void onMediaStopped() {

    }

    @Override
    public void onMediaPaused() {

    }

    @Override
    public void onSeekStarted(Player player, int position) {

    }

    @Override
    public void onSeekCompleted(Player player, int position) {
    }

    @Override
    public void onPlayAll() {

    }

}
