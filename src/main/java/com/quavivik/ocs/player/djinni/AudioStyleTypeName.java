/*
 * Two byte constants, EXPAND as 0 and MIN as 1; instances carry no state, so toString always
 * prints an empty brace pair.
 */
package com.quavivik.ocs.player.djinni;

public final class AudioStyleTypeName {
    
    public static final /*AudioStyleType*/byte EXPAND = 0;
    
    public static final /*AudioStyleType*/byte MIN = 1;

    public AudioStyleTypeName() {
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AudioStyleTypeName");
        sb.append("{}");
        return sb.toString();
    }
}
