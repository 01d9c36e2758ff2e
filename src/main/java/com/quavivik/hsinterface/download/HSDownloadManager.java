/*
 * The same forward as DownloadPathHelper: it returns OfflineDownloadManager.getOfflineFilePath's
 * path, or null for an empty URL.
 */
package com.quavivik.hsinterface.download;

/**
 * {@link OfflineDownloadManager}'s file of a subtask's URL, under the name some callers use.
 */
public class HSDownloadManager {

    public static String getLocalFilePath(String taskId, String subtaskId, String url) {
        return OfflineDownloadManager.getOfflineFilePath(taskId, subtaskId, url);
    }
}
