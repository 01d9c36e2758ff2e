/*
 * Caches strings in files named by key under an api_cache folder in the app's cache folder. init
 * sets the folder and has to run before get or put; both do their file work on AsyncExecutor's
 * pool, and get hands its result to the callback on the main thread.
 */
package com.quavivik.common.cache;

import android.content.Context;

import com.quavivik.common.concurrent.AsyncExecutor;
import com.quavivik.common.util.FileUtils;

import java.io.File;

/**
 * A text cache kept as files under the app's cache folder, one file per key. Reads are delivered
 * on the main thread.
 */
public class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    /**
     * Volatile, so pool threads see the folder that init set on another thread.
     */
    private volatile File dir;

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Only builds the path; nothing is created on disk here.
        dir = new File(context.getCacheDir(), "api_cache");
    }

    /** Reads the value stored under key in the background; the callback gets it, or null. */
    public void get(final String key, final Callback<String> callback) {
        // A one-slot array, because the two anonymous runnables need a shared final variable: the
        // worker fills it before the main-thread part is posted, and that part reads it.
        final String[] value = new String[1];
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(dir, key);
                // A missing file gives null, so a null in the callback means there is no entry.
                value[0] = file.exists() ? FileUtils.readFile(file.getPath(), "UTF-8") : null;
            }
        }, new Runnable() {
            @Override
            public void run() {
                callback.onLoaded(value[0]);
            }
        });
    }

    public void put(final String key, final String value) {
        // put and get run on separate pool threads with no order between them, so a get issued
        // right after a put may find the old contents or no file.
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                FileUtils.writeFile(value, new File(dir, key).getPath());
            }
        });
    }

    public interface Callback<T> {
        void onLoaded(T value);
    }
}
