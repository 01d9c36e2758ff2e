/*
 * Two String constants whose field names differ from their values: EXPAND holds "TYPE_LONG" and
 * MIN holds "TYPE_SHORT"; instances hold no state.
 */
package com.quavivik.ocs.player.djinni;

public final class AudioTypeName {
    
    public static final /*AudioType*/String EXPAND = "TYPE_LONG";
    
    public static final /*AudioType*/String MIN = "TYPE_SHORT";

    public AudioTypeName() {
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AudioTypeName");
        sb.append("{}");
        return sb.toString();
    }
}
