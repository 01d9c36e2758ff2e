/*
 * The parser matches the trimmed version text exactly, so any other value makes the whole lesson
 * unreadable.
 */
package com.quavivik.ocs.player.djinni;

/**
 * Lesson generations, written as {@code <version>3|4|5</version>} in index.xml.
 */
public enum XmlVersion {
    THIRD,
    FOURTH,
    FIFTH;
}
