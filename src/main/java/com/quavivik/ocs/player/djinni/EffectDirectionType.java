/*
 * Matched by valueOf on the upper-cased direction attribute, so an unknown spelling throws.
 */
package com.quavivik.ocs.player.djinni;

/**
 * Direction of a v5 effect; NONE when the effect has none.
 */
public enum EffectDirectionType {
    NONE,
    LEFT,
    RIGHT,
    UP,
    DOWN,
    CLOCKWISE,
    ANTICLOCKWISE;
}
