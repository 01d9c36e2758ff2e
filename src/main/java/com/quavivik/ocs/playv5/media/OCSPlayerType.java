/*
 * Picks which media engine a Player is built on.
 */
package com.quavivik.ocs.playv5.media;

/**
 * The engine behind a Player: ijk (MediaPlayerWrapper) or the system MediaPlayer (MediaPlayerWrapper2).
 */
public enum OCSPlayerType {
    IJK_PLAYER,
    MEDIA_PLAYER
}
