/*
 * Holds the PlayState enum that HJAudioPlayer moves through and PlayControl hands to its views.
 */
package com.quavivik.hjaudioplayer;

public interface IHJAudioPlayerControl {

    /**
     * States the player reports to its views. An error gives EXCEPTION followed by COMPLETION.
     */
    enum PlayState {
        INIT, PREPARING, CACHING, PLAYING, PAUSE, COMPLETION, EXCEPTION
    }
}
