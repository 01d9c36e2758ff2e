/*
 * Callback for a font that has finished downloading, with its local file path.
 */
package com.quavivik.ocs.playv5.observer;

import com.quavivik.ocs.player.djinni.FontInfo;

public interface FontObserver {
    public void onFontDownloaded(FontInfo info, String path);
}
