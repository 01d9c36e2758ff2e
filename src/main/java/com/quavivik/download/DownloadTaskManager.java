/*
 * Runs each recorded download on a thread pool: the HTTP body streams into a temporary file, which
 * is renamed once complete, and progress and state are written to DownloadManager's table and
 * posted to listeners. add checks and inserts records through DownloadManager.inOrder, and then
 * start submits them. The running map ties each task id to its Future so that pause, resume and
 * cancel can find it, and a per-id lock keeps two runs of one task from overlapping. An
 * interrupted run writes no final state, so the recorded status stays whatever the stopping call
 * or the last update wrote.
 */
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
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Runs download tasks over HTTP, a few at a time: each writes to "<path>.dl" and is renamed to its
 * path when complete; a failed attempt is tried again up to the retry count. Tasks are recorded by
 * DownloadManager; listeners hear their progress and state. A paused task stops and starts over
 * when resumed.
 */
public final class DownloadTaskManager {

    /**
     * Package-private so that DownloadManager can delete the partial file when it deletes a task.
     */
    static final String TEMP_SUFFIX = ".dl";

    private static final DownloadTaskManager INSTANCE = new DownloadTaskManager();

    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * An id is present from start until its task ends or is cancelled, whether the task is still
     * queued or already downloading; pause and resume test this.
     */
    private final Map<Long, Future<?>> running = new ConcurrentHashMap<>();
    private final Map<Long, ReentrantLock> locks = new ConcurrentHashMap<>();
    /**
     * Three core and three maximum threads over an unbounded queue: tasks beyond the running
     * threads wait in the queue, and no thread beyond the core count is ever created, so the
     * maximum matters only through setMaxThreadCount.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    /**
     * 0 by default, so each download gets a single attempt until setMaxRetryCount is called.
     */
    private int maxRetryCount;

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
        // The maximum may not be below the core size, so when shrinking the core drops first (3 to
        // 1: core 1, then maximum 1) and when growing the maximum rises first (3 to 5: maximum 5,
        // then core 5).
        if (count < executor.getCorePoolSize()) {
            executor.setCorePoolSize(count);
            executor.setMaximumPoolSize(count);
        } else {
            executor.setMaximumPoolSize(count);
            executor.setCorePoolSize(count);
        }
    }

    /** How many more times a failed download is tried. */
    public void setMaxRetryCount(int count) {
        maxRetryCount = count;
    }

    /**
     * Queues the download of url to path. The callback gets, on the main thread, code 0 with the
     * queued task, or the code of the reason it was refused (see DownloadResultCallback).
     */
    public void download(final String url, final String path, final String name, final String category, final String key,
                         final DownloadResultCallback<DownloadInfo> callback) {
        // The id 0 is not used: add records a new row, and the callback receives that row's object
        // with its assigned id.
        add(callback, new DownloadInfo(0, url, path, name, category, key, DownloadStatus.STATUS_PENDING, 0, 0));
    }

    /**
     * Queues the downloads the infos describe (url, file path, title, category, task id). The
     * callback gets, on the main thread, code 0 with the recorded tasks, which start right after
     * it, or the code of the first reason one was refused (then none is queued).
     */
    public void add(final DownloadResultCallback<DownloadInfo> callback, final DownloadInfo... infos) {
        final Context context = AppRuntime.getInstance().getContext();
        final int[] code = new int[1];
        final DownloadInfo[] queued = new DownloadInfo[infos.length];
        DownloadManager.inOrder(new Runnable() {
            @Override
            public void run() {
                // Every info is checked before any is inserted, so one refusal leaves the whole
                // batch unrecorded, and code[0] holds the first refusing code.
                for (DownloadInfo info : infos) {
                    // The duplicate check only sees rows already in the table, so two infos with
                    // the same url in one batch both pass.
                    code[0] = check(context, info.getUrl(), info.getPath());
                    if (code[0] != DownloadResultCallback.OK) {
                        return;
                    }
                }
                for (int i = 0; i < infos.length; i++) {
                    DownloadInfo info = infos[i];
                    queued[i] = DownloadManager.getInstance().insert(info.getUrl(), info.getPath(), info.getFileName(),
                            info.getCategory(), info.getTaskId());
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Tasks are started only after the callback returns, so the caller gets every task
                // recorded as pending before any of them runs.
                if (code[0] == DownloadResultCallback.OK) {
                    callback.onResult(code[0], queued);
                    for (DownloadInfo info : queued) {
                        start(info);
                    }
                } else {
                    callback.onResult(code[0]);
                }
            }
        });
    }

    private static int check(Context context, String url, String path) {
        // The checks run in this order and the first failing one decides the code: a bad url with
        // no network reports BAD_URL.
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
        // Only the finished file counts; a leftover ".dl" file from an earlier attempt is
        // truncated by the next one.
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
        final FutureTask<?>[] task = new FutureTask<?>[1];
        task[0] = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
                // Calling putIfAbsent and then get makes every start of one id share the same
                // lock, even when two threads create one at once.
                locks.putIfAbsent(info.getId(), new ReentrantLock());
                ReentrantLock lock = locks.get(info.getId());
                try {
                    // The lock keeps a resumed run from writing the same temporary file while a
                    // cancelled run of the same id is still unwinding. The wait is interruptible,
                    // so a cancel during the wait ends the run.
                    lock.lockInterruptibly();
                    try {
                        fetch(info);
                    } finally {
                        lock.unlock();
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } finally {
                    // The two-argument remove drops the entry only if it is still this task, so a
                    // newer start for the same id stays tracked.
                    running.remove(info.getId(), task[0]);
                }
            }
        }, null);
        // Registering before execute means pause and resume see the task as soon as start returns,
        // and the task's own remove cannot run before this put.
        running.put(info.getId(), task[0]);
        executor.execute(task[0]);
    }

    /** Stops the task if it runs. */
    void cancel(long id) {
        // A queued FutureTask cancelled this way never runs its body; a running one is
        // interrupted, which fetch and fetchOnce check.
        Future<?> task = running.remove(id);
        if (task != null) {
            task.cancel(true);
        }
    }

    void cancelAll() {
        for (Long id : running.keySet()) {
            cancel(id);
        }
    }

    /** Stops a pending or running task and records it as paused. */
    synchronized void pause(DownloadInfo info) {
        // synchronized with resume, so the containsKey test and the action after it cannot
        // interleave with the other call.
        if (running.containsKey(info.getId())) {
            cancel(info.getId());
            setStatus(info, DownloadStatus.STATUS_PAUSED);
        }
    }

    /** Starts a task again (from the beginning) unless it runs or is complete. */
    synchronized void resume(DownloadInfo info) {
        // A paused, failed or unqueued pending record is started again; fetchOnce opens the
        // temporary file anew, so the download restarts from byte 0.
        if (!running.containsKey(info.getId()) && info.getStatus() != DownloadStatus.STATUS_COMPLETED) {
            setStatus(info, DownloadStatus.STATUS_PENDING);
            start(info);
        }
    }

    private void fetch(DownloadInfo info) {
        boolean done = fetchOnce(info);
        // maxRetryCount counts extra attempts: with 2, a task is tried up to 3 times; the loop
        // also stops once the thread is interrupted.
        for (int attempt = 0; !done && attempt < maxRetryCount && !Thread.currentThread().isInterrupted(); attempt++) {
            done = fetchOnce(info);
        }
        if (!done && !Thread.currentThread().isInterrupted()) {
            // Every exhausted failure is recorded as NETWORK_ERROR, whatever its cause; a non-200
            // reply still leaves its status code in the HTTP status field.
            info.setErrorCode(DownloadResultCallback.NETWORK_ERROR);
            setStatus(info, DownloadStatus.STATUS_FAILED);
        }
    }

    /** One attempt; false when it failed. */
    private boolean fetchOnce(DownloadInfo info) {
        File temp = new File(info.getPath() + TEMP_SUFFIX);
        try {
            setStatus(info, DownloadStatus.STATUS_RUNNING);
            HttpURLConnection connection = (HttpURLConnection) new URL(HttpClientProvider.resolveUrl(info.getUrl())).openConnection();
            long done = 0;
            try {
                // The response code is stored before the check, so a refused request is recorded
                // with its code.
                info.setHttpStatus(connection.getResponseCode());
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
                        // Progress is reported only when the whole percent changes. With total
                        // 204800, the first 8192 bytes give 4. With no known length percent stays
                        // -1, equal to its start value, so no progress is reported at all.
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
            // Writing to the temporary file and renaming it afterwards keeps partial data out of
            // path.
            if (!temp.renameTo(new File(info.getPath()))) {
                throw new IOException("cannot write " + info.getPath());
            }
            // Setting total to the received size gives finished tasks a full count even when the
            // length was unknown.
            info.setBytes(done, done);
            info.setErrorCode(0);
            setStatus(info, DownloadStatus.STATUS_COMPLETED);
        } catch (InterruptedIOException e) {
            temp.delete();
            // SocketTimeoutException is an InterruptedIOException too. Without an interrupt it
            // counts as a failed attempt; after a real interrupt the code falls through to return
            // true, so fetch stops without recording a failure.
            if (!Thread.currentThread().isInterrupted()) {
                Logger.warn("download " + info.getUrl() + ": " + e);
                return false;
            }
        } catch (IOException e) {
            Logger.warn("download " + info.getUrl() + ": " + e);
            temp.delete();
            return false;
        }
        return true;
    }

    private void progress(final DownloadInfo info) {
        // The row is updated first, then onProgress(id, ...) runs on this download thread, then
        // the array form is posted. The posted listeners read the same info object, so its fields
        // may have moved on by the time they run.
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
