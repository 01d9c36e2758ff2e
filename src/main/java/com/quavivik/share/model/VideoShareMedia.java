package com.quavivik.share.model;

/**
 * A video to share.
 */
public class VideoShareMedia extends ShareMedia {
}
