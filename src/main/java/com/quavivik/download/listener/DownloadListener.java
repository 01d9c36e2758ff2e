/*
 * Two notifications a download manager sends: a batch of progress updates, or one task's change of
 * state.
 */
package com.quavivik.download.listener;

/**
 * Hears a download manager's records of type T change, on the main thread: a batch of records
 * updated (progress), or one record's new state.
 */
public interface DownloadListener<T> {

    void onTasksUpdated(T[] infos);

    void onStatusUpdated(T info);
}
