/*
 * UNKNOWN is the source that both intent builders start with.
 */
package com.quavivik.hstask.helper;

/**
 * Where a subtask is opened from; its name travels as the subtask screen's "from" extra.
 */
public enum SubtaskIntentSource {
    UNKNOWN, LESSON, FAVORITE, MENU, DOWNLOADER
}
