/*
 * The parser picks MIN only on an exact match of the mode attribute and EXPAND for every other
 * value.
 */
package com.quavivik.ocs.player.djinni;

/**
 * Audio element styles, written as {@link AudioTypeName} strings: EXPAND with a seek bar, MIN as an
 * icon.
 */
public enum AudioType {
    EXPAND,
    MIN;
}
