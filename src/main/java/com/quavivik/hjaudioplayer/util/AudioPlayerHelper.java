/*
 * Answers from the PlayControl singleton whether a given URL is playing right now.
 */
package com.quavivik.hjaudioplayer.util;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;

public class AudioPlayerHelper {

    /**
     * True when the player is playing the audio at this URL now.
     */
    public static boolean isPlaying(Context context, String url) {
        AudioItemModel current = PlayControl.getInstance().getCurrentAudio();
        // Compares URLs rather than using isSameAudio, so an item with no URL matches a null url.
        // Buffering counts as playing.
        return PlayControl.getInstance().isPlaying() && current != null && TextUtils.equals(current.getUrl(), url);
    }
}
