/*
 * Matched after upper-casing the textMode attribute, so a lower-case value maps to the same
 * constant.
 */
package com.quavivik.ocs.player.djinni;

/**
 * How a text effect steps through its letters.
 */
public enum EffectTextTypeMode {
    BY_LETTER,
    BY_WORD;
}
