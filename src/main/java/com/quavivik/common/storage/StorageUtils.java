/*
 * Picks the folders the app writes to, preferring external storage when it is mounted, and
 * measures free and total space for a path. Space queries walk up to the nearest existing folder,
 * so a path not yet created can still be checked before writing to it.
 */
package com.quavivik.common.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files, and how much room the storage has.
 */
public final class StorageUtils {

    /** Below this many free bytes a storage counts as full. */
    private static final long MIN_FREE_SPACE = 10L * 1024 * 1024;

    private StorageUtils() {
    }

    /** The app's folder on external storage, or its internal files folder when there is none. */
    public static File getStorageDir(Context context) {
        // getExternalFilesDir can return null even while storage is mounted, so the null check
        // below covers both cases.
        File dir = isMounted() ? context.getExternalFilesDir(null) : null;
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // The result of mkdirs is not checked; the folder is returned either way.
        dir.mkdirs();
        return dir;
    }

    public static String getStoragePath(Context context) {
        return getStorageDir(context).getAbsolutePath();
    }

    /** A folder of that name at the root of the external storage. */
    public static String getRootPath(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Gives 0 when the path is null or no part of it exists, which isSpaceInsufficient treats as
     * full.
     */
    public static long getFreeSpace(String path) {
        File file = existing(path);
        return file == null ? 0 : file.getUsableSpace();
    }

    public static long getTotalSpace(String path) {
        File file = existing(path);
        return file == null ? 0 : file.getTotalSpace();
    }

    /** The path, or its nearest parent that exists (a folder not yet made lives on its parent's storage). */
    private static File existing(String path) {
        File file = path == null ? null : new File(path);
        // For "/a/b/c" where only "/a" exists, this checks /a/b/c, then /a/b, and stops at /a. A
        // relative path with no existing part ends at null.
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        return file;
    }

    public static boolean isSpaceInsufficient(String path) {
        // Compares against 10 * 1024 * 1024 = 10,485,760 bytes.
        return getFreeSpace(path) < MIN_FREE_SPACE;
    }
}
