/*
 * Implements both PlaybackListener and the control view's ControlListener with empty bodies, so a
 * subclass overrides only the callbacks it needs. The extra public methods without @Override are
 * likewise no-ops.
 */
package com.quavivik.ocs.playv5.listener;

import com.quavivik.ocs.bullethell.model.DanmakuData;
import com.quavivik.ocs.playv5.widget.OCSPlayerControlView;

public class PlaybackListenerAdapter implements PlaybackListener, OCSPlayerControlView.ControlListener {

    @Override
    public void onPlay() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onPlayingChanged(boolean playing) {

    }

    @Override
    public void onVisibilityChanged(boolean visible) {

    }

    @Override
    public void onBufferStart() {

    }

    public void onRefresh() {

    }

    public void onSeekStart() {

    }

    public void onSeekEnd() {

    }

    public void onResumeSeek() {

    }

    public void onBulletAdded(DanmakuData danmakuData) {

    }
}
