package com.quavivik.download.callback;

/**
 * Another name for {@link DownloadResultCallback}: the answer to adding download tasks, with its codes.
 */
public interface AddCallback<T> extends DownloadResultCallback<T> {
}
