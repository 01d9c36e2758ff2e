/*
 * Stores download tasks as rows of one SQLite table and runs queries, pauses, resumes and deletes
 * on them off the main thread, posting any answer back to it. Rows are read and written by find,
 * insert and update, which DownloadTaskManager also calls. Starting, stopping and retrying
 * downloads is left to DownloadTaskManager. Rows are identified by the _id column, which
 * DownloadInfo carries as its id.
 */
package com.quavivik.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavivik.common.concurrent.AsyncExecutor;
import com.quavivik.common.db.Query;
import com.quavivik.common.db.QueryCondition;
import com.quavivik.common.db.QueryOptions;
import com.quavivik.common.db.QueryParams;
import com.quavivik.common.db.Selection;
import com.quavivik.common.db.operator.EqualOperator;
import com.quavivik.download.callback.AddCallback;
import com.quavivik.download.callback.DeleteCallback;
import com.quavivik.download.callback.QueryCallback;
import com.quavivik.download.model.DownloadInfo;
import com.quavivik.framework.app.AppRuntime;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The record of download tasks, kept in a SQLite table (columns task_url, file_path, file_name,
 * category, task_id, status, current_bytes, total_bytes, error_code, http_status). Queries and
 * deletes run in the background and answer on the main thread. The tasks themselves run in
 * {@link DownloadTaskManager}; the calls here that add, pause or resume them hand on to it.
 */
public final class DownloadManager {

    private static final String TABLE = "downloads";
    /**
     * Created eagerly with the class, so getInstance never returns null and all callers share one
     * helper and one database.
     */
    private static final DownloadManager INSTANCE = new DownloadManager();

    /**
     * helper is rebuilt when AppRuntime returns a different Context object; db() is synchronized
     * so two threads cannot build two helpers at once.
     */
    private SQLiteOpenHelper helper;
    private Context helperContext;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    private synchronized SQLiteDatabase db() {
        Context context = AppRuntime.getInstance().getContext();
        if (helper == null || helperContext != context) {
            helperContext = context;
            // Version 1 with an empty onUpgrade: raising the version without filling in onUpgrade
            // leaves the existing table as it is.
            helper = new SQLiteOpenHelper(context, "quavivik_downloads.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // find reads the cursor by index and relies on this column order: _id is 0,
                    // task_url 1, and so on up to http_status 10. Adding or reordering columns
                    // means updating those indexes.
                    db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, task_url TEXT,"
                            + " file_path TEXT, file_name TEXT, category TEXT, task_id TEXT, status INTEGER,"
                            + " current_bytes INTEGER, total_bytes INTEGER, error_code INTEGER, http_status INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    public void query(final QueryOptions options, final DownloadCallbacks.QueryCallback<DownloadInfo> callback) {
        // The one-element array hands the rows found on the background runnable to the main-thread
        // runnable; the code passed is always 0.
        final DownloadInfo[][] result = new DownloadInfo[1][];
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                result[0] = find(options.getSelection());
            }
        }, new Runnable() {
            @Override
            public void run() {
                callback.onResult(0, result[0]);
            }
        });
    }

    public void query(final Query query, final QueryCallback<DownloadInfo> callback) {
        final DownloadInfo[][] result = new DownloadInfo[1][];
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                result[0] = find(query);
            }
        }, new Runnable() {
            @Override
            public void run() {
                callback.onResult(0, result[0]);
            }
        });
    }

    /** Queues the tasks (see {@link DownloadTaskManager#add}). */
    public void add(AddCallback<DownloadInfo> callback, DownloadInfo... infos) {
        DownloadTaskManager.getInstance().add(callback, infos);
    }

    /** Stops the pending and running tasks found; they stay recorded as paused. */
    public void pause(final Query query) {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // find runs on the background thread; DownloadTaskManager.pause then acts only on
                // tasks it still has queued or running, so finished or failed rows are left
                // unchanged.
                for (DownloadInfo info : find(query)) {
                    DownloadTaskManager.getInstance().pause(info);
                }
            }
        });
    }

    /** Starts the task again unless it runs or is complete. */
    public void resume(final long id) {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The record is read fresh from the table, so resume decides on the stored status,
                // not on a copy held by the caller.
                DownloadInfo info = get(id);
                if (info != null) {
                    DownloadTaskManager.getInstance().resume(info);
                }
            }
        });
    }

    /** Forgets the task, stopping it if it runs, and deletes its file. */
    public void delete(long id, DeleteCallback<DownloadInfo> callback) {
        // Matches the single row whose _id equals id, and always deletes the downloaded file and
        // its temporary file too.
        delete(true, new QueryOptions().setSelection(new Selection().add("_id", EqualOperator.getInstance(), id)), callback);
    }

    public void setMaxDownloadCount(int count) {
        // A count below 1 makes ThreadPoolExecutor throw IllegalArgumentException, because its
        // maximum pool size must be positive.
        DownloadTaskManager.getInstance().setMaxThreadCount(count);
    }

    public void setMaxRetryCount(int count) {
        DownloadTaskManager.getInstance().setMaxRetryCount(count);
    }

    public void addDownloadListener(DownloadListener listener) {
        DownloadTaskManager.getInstance().addListener(listener);
    }

    public void removeDownloadListener(DownloadListener listener) {
        DownloadTaskManager.getInstance().removeListener(listener);
    }

    /** Stops every running task (they can be resumed later). */
    public void release() {
        // Interrupted tasks write no final status, so their rows keep the state they had and
        // resume can start them again.
        DownloadTaskManager.getInstance().cancelAll();
    }

    public void queryDownloads(QueryParams params, final QueryCallback<DownloadInfo> callback) {
        // QueryParams is passed where QueryOptions is expected, and the callback package's
        // QueryCallback is wrapped so that its return value is handed back unchanged.
        query(params, new DownloadCallbacks.QueryCallback<DownloadInfo>() {
            @Override
            public boolean onResult(int code, DownloadInfo[] items) {
                return callback.onResult(code, items);
            }
        });
    }

    /** Forgets the tasks found (stopping any that run), and deletes their files when deleteFile. */
    public void delete(final boolean deleteFile, final QueryOptions options, final DownloadCallbacks.DeleteCallback<DownloadInfo> callback) {
        final DownloadInfo[][] result = new DownloadInfo[1][];
        inOrder(new Runnable() {
            @Override
            public void run() {
                result[0] = find(options.getSelection());
                // The rows are gathered before anything is deleted so that the callback reports
                // exactly what was removed; an empty array means nothing matched.
                for (DownloadInfo info : result[0]) {
                    DownloadTaskManager.getInstance().cancel(info.getId());
                    db().delete(TABLE, "_id = ?", new String[]{String.valueOf(info.getId())});
                    if (deleteFile) {
                        new File(info.getPath()).delete();
                        new File(info.getPath() + DownloadTaskManager.TEMP_SUFFIX).delete();
                    }
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                callback.onResult(0, result[0]);
            }
        });
    }

    /**
     * Runs background after the record changes asked for before it (a delete, then the new task's
     * records) on the app's one-at-a-time worker, then thenOnMain on the main thread.
     */
    static void inOrder(final Runnable background, final Runnable thenOnMain) {
        com.quavivik.common.task.TaskRunner.run(new Runnable() {
            @Override
            public void run() {
                // If background throws, the post below is never reached, so thenOnMain, and any
                // callback in it, does not run.
                background.run();
                AsyncExecutor.post(thenOnMain);
            }
        });
    }

    /** The task with this id, or null. */
    public DownloadInfo get(long id) {
        DownloadInfo[] found = find(new Selection().add("_id", EqualOperator.getInstance(), id));
        return found.length == 0 ? null : found[0];
    }

    DownloadInfo[] find(QueryCondition condition) {
        List<DownloadInfo> infos = new ArrayList<>();
        // When the condition gives no ORDER BY, rows come in _id order, which with AUTOINCREMENT
        // is the order they were inserted.
        String order = condition.getOrderBy() == null ? "_id" : condition.getOrderBy();
        // A null column list selects every column in table order, which the indexes below depend
        // on; try-with-resources closes the cursor even when reading fails.
        try (Cursor cursor = db().query(TABLE, null, condition.getSelection(), condition.getSelectionArgs(), null, null, order)) {
            while (cursor.moveToNext()) {
                // Indexes 0 to 8 go to the constructor in table order; error_code and http_status
                // (9 and 10) are set afterwards.
                DownloadInfo info = new DownloadInfo(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5), cursor.getInt(6), cursor.getLong(7), cursor.getLong(8));
                info.setErrorCode(cursor.getInt(9));
                info.setHttpStatus(cursor.getInt(10));
                infos.add(info);
            }
        }
        return infos.toArray(new DownloadInfo[0]);
    }

    /** Records a new task and returns it with its id. */
    DownloadInfo insert(String url, String path, String name, String category, String key) {
        ContentValues values = new ContentValues();
        values.put("task_url", url);
        values.put("file_path", path);
        values.put("file_name", name);
        values.put("category", category);
        values.put("task_id", key);
        values.put("status", DownloadStatus.STATUS_PENDING);
        values.put("current_bytes", 0);
        values.put("total_bytes", 0);
        // The id SQLite assigns becomes the task's id everywhere; SQLiteDatabase.insert returns -1
        // when the insert fails.
        long id = db().insert(TABLE, null, values);
        return new DownloadInfo(id, url, path, name, category, key, DownloadStatus.STATUS_PENDING, 0, 0);
    }

    void update(DownloadInfo info) {
        ContentValues values = new ContentValues();
        // Only the fields that change while a task runs are written; url, path, name, category and
        // task_id keep the values they were inserted with.
        values.put("status", info.getStatus());
        values.put("current_bytes", info.getCurrentBytes());
        values.put("total_bytes", info.getTotalBytes());
        values.put("error_code", info.getErrorCode());
        values.put("http_status", info.getHttpStatus());
        db().update(TABLE, values, "_id = ?", new String[]{String.valueOf(info.getId())});
    }
}
