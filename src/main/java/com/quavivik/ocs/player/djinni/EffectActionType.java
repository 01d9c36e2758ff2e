package com.quavivik.ocs.player.djinni;

/**
 * Reordering the constants changes every ordinal(); NONE holds ordinal 0.
 */
public enum EffectActionType {
    NONE,
    //fade
    FADE,
    //spark
    SPARK,
    //wipe
    WIPE,
    //zoom
    ZOOM,
    //rotation
    ROTATION,
    //move
    MOVE,
    //textEffectType
    TEXT_TYPE,
    //textEffectUnderline
    TEXT_UNDERLINE,
    //textEffectHighlight
    TEXT_HIGHLIGHT,
    //textEffectColor
    TEXT_COLOR;
}
