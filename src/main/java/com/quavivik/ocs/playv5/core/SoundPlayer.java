/*
 * Plays one sound at a time by element id through a lazily created MediaPlayer. It prepares
 * synchronously, so sound has started before play returns. currentPath remembers the id that is
 * playing and is cleared on completion or stop. play skips a call for that same id, release frees
 * the player only for the matching id, and releasePlayer frees it regardless.
 */
package com.quavivik.ocs.playv5.core;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.quavivik.ocs.playv5.device.ServerPaths;

import java.io.IOException;

public class SoundPlayer {

    private MediaPlayer player;
    private String currentPath;

    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {

        }
    };

    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            currentPath = "";
        }
    };

    public void play(String elementId) {
        // Repeating the current id does nothing until completion or stop clears currentPath; a
        // different id interrupts the current sound.
        if (TextUtils.isEmpty(currentPath) || !currentPath.equals(elementId)) {
            if (player == null) {
                player = new MediaPlayer();
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setOnPreparedListener(preparedListener);
                player.setOnCompletionListener(completionListener);
            }
            try {
                // reset returns a reused player to idle so a new data source can be set.
                player.reset();
                player.setDataSource(ServerPaths.getElementPath(elementId));
                // prepare blocks until ready, so start can follow at once and the empty prepared
                // listener plays no part in starting.
                player.prepare();
                player.start();
                currentPath = elementId;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void stop() {
        if (player != null && player.isPlaying())
            player.stop();
        currentPath = "";
    }

    public void release(String elementId) {
        // Ignored unless elementId is the one currently playing; the player is then stopped,
        // released and nulled, so the next play builds a new one.
        if (!TextUtils.isEmpty(currentPath) && currentPath.equals(elementId)) {
            currentPath = "";
            if (isPlaying())
                player.stop();
            if (player != null) {
                player.release();
                player = null;
            }
        }
    }

    public void releasePlayer() {
        if (isPlaying())
            player.stop();
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
