/*
 * Declares the operations a download manager offers: adding, querying, pausing, resuming and
 * deleting tasks. It also supplies the listener list and the main-thread notification that
 * subclasses call after changing records. Subclasses decide how records are stored; this class
 * only fans events out to the listeners registered when each event is delivered.
 */
package com.quavivik.download;

import android.os.Handler;
import android.os.Looper;

import com.quavivik.common.db.Query;
import com.quavivik.download.callback.AddCallback;
import com.quavivik.download.callback.DeleteCallback;
import com.quavivik.download.callback.QueryCallback;
import com.quavivik.download.listener.DownloadListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The base of a download manager that keeps its own records of downloads (added, queried, paused,
 * resumed, deleted) and tells its listeners, on the main thread, when records change.
 */
public abstract class BaseDownloadManager {

    /**
     * Created with the main looper, so every notification posted through it runs on the main
     * thread, whichever thread calls notifyInfoChanged or notifyInfosChanged.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Copy-on-write iteration works on a snapshot, so a listener may add or remove listeners while
     * being notified without a ConcurrentModificationException.
     */
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(DownloadListener listener) {
        // Null and an already registered listener are ignored, so each listener is told once per
        // event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners one record's new state. */
    @SuppressWarnings("unchecked")
    protected void notifyInfoChanged(final Object info) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The list is read when the posted runnable runs, not when it was posted, so a
                // listener removed in between, or by clear, is not called.
                for (DownloadListener listener : listeners) {
                    listener.onStatusUpdated(info);
                }
            }
        });
    }

    /** Tells the listeners that these records were updated. */
    @SuppressWarnings("unchecked")
    protected void notifyInfosChanged(final Object... infos) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners) {
                    listener.onTasksUpdated(infos);
                }
            }
        });
    }

    /** Forgets the listeners. */
    public void clear() {
        listeners.clear();
    }

    public abstract void addTasks(AddCallback callback, Object[] infos);

    public abstract void addTaskInfo(Object info, AddCallback callback);

    public abstract void queryAll(QueryCallback callback);

    public abstract void queryCompleted(QueryCallback callback);

    public abstract void queryUnfinished(QueryCallback callback);

    public abstract void query(Query query, QueryCallback callback);

    public abstract void pauseAll();

    public abstract void pause(long id);

    public abstract void pause(Query query);

    public abstract void resumeAll();

    public abstract void resume(long id);

    public abstract void resume(Query query);

    public abstract void delete(long id, DeleteCallback callback);

    public abstract void delete(DeleteCallback callback, long... ids);

    public abstract void delete(Query query, DeleteCallback callback);

    public abstract void release();
}
