/*
 * Downloads fonts that are not yet in the local font directory and registers each one as it
 * arrives. execute walks the list on a pool thread and skips fonts with no URL or already cached.
 * For each download it posts a DownloadResult, which onResult handles on the Handler's thread by
 * registering the font with the HTML parser's font map and notifying FontEventBus. execute returns
 * null, so the final result message is ignored by onResult.
 */
package com.quavivik.ocs.playv5.core.task;

import android.text.TextUtils;

import com.quavivik.htmlparse.HtmlParseManager;
import com.quavivik.ocs.constant.HostType;
import com.quavivik.ocs.player.djinni.FontInfo;
import com.quavivik.ocs.playv5.device.ResourceDownloader;
import com.quavivik.ocs.playv5.device.ServerPaths;
import com.quavivik.ocs.playv5.font.FontManager;
import com.quavivik.ocs.playv5.observer.FontEventBus;

import java.util.List;

public class FontDownloadTask extends BaseCallbackTask {
    List<FontInfo> fonts;

    public FontDownloadTask(List<FontInfo> fonts) {
        this.fonts = fonts;
    }

    @Override
    public Object execute() throws Exception {
        int count = fonts.size();
        for (int i = 0; i < count; i++) {
            FontInfo info = fonts.get(i);
            if (!TextUtils.isEmpty(info.getUrl())) {
                // The local file name is the file name taken from the URL plus the font's own
                // extension, placed in the font directory.
                String fileName = ResourceDownloader.getFileName(info.getUrl()) + "." + info.getExtension();
                String path = FontManager.getFontDir() + fileName;
                if (!ResourceDownloader.isCached(path)) {
                    // The download URL is the media host prefix followed by the font's relative
                    // URL; the returned local path replaces the computed one.
                    path = ResourceDownloader.cacheFile(ServerPaths.getHostUrl(HostType.MEDIA) + info.getUrl(), path);
                    sendMessage(1, new DownloadResult(path, info));
                }
            }
        }
        return null;
    }

    final class DownloadResult {
        public String localPath;
        public FontInfo font;

        public DownloadResult(String localPath, FontInfo font) {
            this.localPath = localPath;
            this.font = font;
        }
    }

    @Override
    public void onResult(Object result) {
        // Skips the null that execute returns once all fonts are done.
        if (result == null) return;
        DownloadResult dr = (DownloadResult) result;
        HtmlParseManager.getInstance().getConfig().getFontMap().registerFont(dr.font.getName(), dr.localPath);
        FontEventBus.getInstance().notifyFontDownloaded(dr.font, dr.localPath);
    }
}
