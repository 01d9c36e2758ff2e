package com.quavivik.download;

import android.content.Context;

import com.quavivik.common.concurrent.AsyncExecutor;
import com.quavivik.common.db.Selection;
import com.quavivik.common.db.operator.EqualOperator;
import com.quavivik.common.http.HttpClientProvider;
import com.quavivik.common.storage.StorageUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.common.util.UrlUtils;
import com.quavivik.download.callback.DownloadResultCallback;
import com.quavivik.download.model.DownloadInfo;
import com.quavivik.framework.app.AppRuntime;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs download tasks over HTTP, a few at a time: each writes to "<path>.dl" and is renamed to its
 * path when complete. Tasks are recorded by DownloadManager; listeners hear their progress and
 * state.
 */
public final class DownloadTaskManager {

    static final String TEMP_SUFFIX = ".dl";

    private static final DownloadTaskManager INSTANCE = new DownloadTaskManager();

    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<Long, Future<?>> running = new ConcurrentHashMap<>();
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    public static DownloadTaskManager getInstance() {
        return INSTANCE;
    }

    public void addListener(DownloadListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /** How many tasks may download at the same time. */
    public synchronized void setMaxThreadCount(int count) {
        if (count < executor.getCorePoolSize()) {
            executor.setCorePoolSize(count);
            executor.setMaximumPoolSize(count);
        } else {
            executor.setMaximumPoolSize(count);
            executor.setCorePoolSize(count);
        }
    }

    /**
     * Queues the download of url to path. The callback gets, on the main thread, code 0 with the
     * queued task, or the code of the reason it was refused (see DownloadResultCallback).
     */
    public void download(final String url, final String path, final String name, final String category, final String key,
                         final DownloadResultCallback<DownloadInfo> callback) {
        final Context context = AppRuntime.getInstance().getContext();
        final int[] code = new int[1];
        final DownloadInfo[] queued = new DownloadInfo[1];
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                code[0] = check(context, url, path);
                if (code[0] == DownloadResultCallback.OK) {
                    queued[0] = DownloadManager.getInstance().insert(url, path, name, category, key);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (queued[0] != null) {
                    callback.onResult(code[0], queued[0]);
                    // Started once the caller knows the task: its first states then reach a
                    // listener that waits for this task's id.
                    start(queued[0]);
                } else {
                    callback.onResult(code[0]);
                }
            }
        });
    }

    private static int check(Context context, String url, String path) {
        if (!UrlUtils.isValidUrl(url)) {
            return DownloadResultCallback.BAD_URL;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return DownloadResultCallback.NETWORK_ERROR;
        }
        File parent = new File(path).getAbsoluteFile().getParentFile();
        if (parent == null || !(parent.isDirectory() || parent.mkdirs())) {
            return DownloadResultCallback.STORAGE_INVALID;
        }
        if (StorageUtils.isSpaceInsufficient(parent.getPath())) {
            return DownloadResultCallback.STORAGE_FULL;
        }
        if (new File(path).exists()) {
            return DownloadResultCallback.FILE_EXISTS;
        }
        for (DownloadInfo info : DownloadManager.getInstance().find(new Selection().add("task_url", EqualOperator.getInstance(), url))) {
            if (info.getStatus() == DownloadStatus.STATUS_PENDING || info.getStatus() == DownloadStatus.STATUS_RUNNING) {
                return DownloadResultCallback.DUPLICATE;
            }
        }
        return DownloadResultCallback.OK;
    }

    private void start(final DownloadInfo info) {
        running.put(info.getId(), executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(info);
                } finally {
                    running.remove(info.getId());
                }
            }
        }));
    }

    /** Stops the task if it runs. */
    void cancel(long id) {
        Future<?> task = running.remove(id);
        if (task != null) {
            task.cancel(true);
        }
    }

    private void fetch(DownloadInfo info) {
        File temp = new File(info.getPath() + TEMP_SUFFIX);
        try {
            setStatus(info, DownloadStatus.STATUS_RUNNING);
            HttpURLConnection connection = (HttpURLConnection) new URL(HttpClientProvider.resolveUrl(info.getUrl())).openConnection();
            long done = 0;
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                long total = connection.getContentLengthLong();
                long lastPercent = -1;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    for (int count; (count = in.read(buffer)) > 0; ) {
                        if (Thread.currentThread().isInterrupted()) {
                            throw new InterruptedIOException();
                        }
                        out.write(buffer, 0, count);
                        done += count;
                        long percent = total > 0 ? done * 100 / total : -1;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            info.setBytes(done, total);
                            progress(info);
                        }
                    }
                }
            } finally {
                connection.disconnect();
            }
            if (!temp.renameTo(new File(info.getPath()))) {
                throw new IOException("cannot write " + info.getPath());
            }
            info.setBytes(done, done);
            setStatus(info, DownloadStatus.STATUS_COMPLETED);
        } catch (InterruptedIOException e) {
            temp.delete();
        } catch (IOException e) {
            Logger.warn("download " + info.getUrl() + ": " + e);
            temp.delete();
            setStatus(info, DownloadStatus.STATUS_FAILED);
        }
    }

    private void progress(final DownloadInfo info) {
        DownloadManager.getInstance().update(info);
        for (DownloadListener listener : listeners) {
            listener.onProgress(info.getId(), info.getCurrentBytes(), info.getTotalBytes());
        }
        AsyncExecutor.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners) {
                    listener.dispatchProgress(new DownloadInfo[]{info});
                }
            }
        });
    }

    private void setStatus(final DownloadInfo info, int status) {
        info.setStatus(status);
        DownloadManager.getInstance().update(info);
        AsyncExecutor.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners) {
                    listener.dispatchStatus(info);
                }
            }
        });
    }
}
