package com.quavivik.hssubtask.listening.helper;

import com.quavivik.hsinterface.download.OfflineDownloadManager;
import com.quavivik.hsinterface.imageloader.ImageLoader;

import java.io.File;

/**
 * Loads a listening subtask's picture from its offline file when the subtask was downloaded.
 */
public class ListeningImageUriConvert implements ImageLoader.UriConverter {

    private final String taskId;
    private final String subtaskId;

    public ListeningImageUriConvert(String taskId, String subtaskId) {
        this.taskId = taskId;
        this.subtaskId = subtaskId;
    }

    @Override
    public String convert(String uri) {
        String path = OfflineDownloadManager.getOfflineFilePath(taskId, subtaskId, uri);
        return path != null && new File(path).length() > 0 ? path : uri;
    }
}
