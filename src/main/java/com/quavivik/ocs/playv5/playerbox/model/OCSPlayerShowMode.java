/*
 * The chosen value decides how the player box arranges video and content.
 */
package com.quavivik.ocs.playv5.playerbox.model;

/**
 * How the player box shows the video and the content: picture in picture, or side by side.
 */
public enum OCSPlayerShowMode {
    MODE_DEFAULT,
    MODE_ONE_COMPARE_ONE
}
