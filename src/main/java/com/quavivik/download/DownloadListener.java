/*
 * Gives subclasses do-nothing hooks to override. DownloadTaskManager calls the two package-private
 * dispatch methods, which call every name of an event in a fixed order.
 */
package com.quavivik.download;

import com.quavivik.download.model.DownloadInfo;

/**
 * Hears about download tasks. Its callers know the two events under several names, so each event
 * is delivered under all of them: the tasks' progress (onProgress, onDownloadsChanged,
 * onTasksUpdated) and one task's new state (onStatusChanged, onDownloadChanged, onStatusUpdated),
 * both on the main thread; onProgress(id, size, total) is called on the download's own thread.
 */
public abstract class DownloadListener {

    public void onProgress(DownloadInfo[] infos) {
    }

    public void onDownloadsChanged(DownloadInfo[] infos) {
    }

    public void onTasksUpdated(DownloadInfo[] infos) {
    }

    public void onStatusChanged(DownloadInfo info) {
    }

    public void onDownloadChanged(DownloadInfo info) {
    }

    public void onStatusUpdated(DownloadInfo info) {
    }

    public void onProgress(long id, long downloadSize, long totalSize) {
    }

    /**
     * These methods are final so subclasses cannot skip a name; a subclass that overrides several
     * names of one event is called once for each of them.
     */
    final void dispatchProgress(DownloadInfo[] infos) {
        onProgress(infos);
        onDownloadsChanged(infos);
        onTasksUpdated(infos);
    }

    final void dispatchStatus(DownloadInfo info) {
        onStatusChanged(info);
        onDownloadChanged(info);
        onStatusUpdated(info);
    }
}
