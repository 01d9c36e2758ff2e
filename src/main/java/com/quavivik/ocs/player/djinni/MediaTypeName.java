/*
 * Byte codes for audio and video media; with no instance state, toString prints empty braces.
 */
package com.quavivik.ocs.player.djinni;

/**MediaTypeName**/
public final class MediaTypeName {

    /**audio**/
    public static final byte AUDIO = 3;

    /**video**/
    public static final byte VIDEO = 5;
    
    public String toString() {
        return "MediaTypeName" + "{" +
        '}';
    }

}
