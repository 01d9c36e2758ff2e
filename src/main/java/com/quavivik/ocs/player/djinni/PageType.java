/*
 * The parser maps each code through an explicit switch, so the order of these constants plays no
 * part in parsing.
 */
package com.quavivik.ocs.player.djinni;

/**
 * Page kinds; the codes in index.xml are those of {@link PageTypeName}, any other is UNKNOWN.
 */
public enum PageType {
    NORMAL,
    QUESTION,
    SUMMARY,
    ANALYTICS,
    INTRO,
    EXTEND,
    UNKNOWN;
}
