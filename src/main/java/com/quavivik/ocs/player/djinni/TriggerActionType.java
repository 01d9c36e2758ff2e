/*
 * Lists the seven kinds of action a TriggerAction can carry.
 */
package com.quavivik.ocs.player.djinni;

public enum TriggerActionType {
    OPEN_URL,
    PLAY_VISUAL_EFFECT,
    CHANGE_VISIBILITY,
    GO_TO_PAGE,
    GO_TO_STORY,
    PLAY_MEDIA,
    PLAY_AUDIO_EFFECT;
}
