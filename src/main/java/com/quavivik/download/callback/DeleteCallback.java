package com.quavivik.download.callback;

import com.quavivik.download.DownloadCallbacks;

/**
 * Another name for {@link DownloadCallbacks.DeleteCallback}: the tasks deleted (code 0 is success).
 */
public interface DeleteCallback<T> extends DownloadCallbacks.DeleteCallback<T> {
}
