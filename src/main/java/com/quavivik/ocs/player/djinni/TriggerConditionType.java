/*
 * Lists the four condition kinds a TriggerCondition can name.
 */
package com.quavivik.ocs.player.djinni;

public enum TriggerConditionType {
    CLICK,
    DRAG_DROP,
    HOVER,
    CLICK_HOVER;
}
