/*
 * The parser chooses OCS5 for any mediaType text other than the audio and video codes, including
 * when it is missing.
 */
package com.quavivik.ocs.player.djinni;

/**
 * The lesson's main media: AUDIO and VIDEO carry the codes of {@link MediaTypeName}; OCS5 is a v5
 * lesson played from its online courseware.
 */
public enum MediaType {
    AUDIO,
    VIDEO,
    OCS5;
}
