package com.quavivik.share.model;

/**
 * An audio to share.
 */
public class AudioShareMedia extends ShareMedia {
}
