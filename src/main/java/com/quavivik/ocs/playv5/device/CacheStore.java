/*
 * Keeps small string values per file in a DiskCache opened under the current lesson directory's
 * "cache" folder, each keyed as file name, underscore, then key; ResourceDownloader stores
 * completion flags and Last-Modified values here.
 */
package com.quavivik.ocs.playv5.device;

import java.io.File;

public class CacheStore {

    public static final String KEY_CACHE_COMPLETE = "cacheComplete";
    public static final String KEY_LAST_MODIFIED = "lastModifiedTime";

    public static DiskCache getDiskCache() {
        File root = new File(ResourceDownloader.getLessonDir() + "cache");
        if (!root.exists() && !root.isDirectory()) {
            root.mkdir();
        }
        return DiskCache.open(root);
    }

    public static void put(String fileName, String key, String value) {
        // A null value is stored as an empty string.
        if (value == null) {
            value = "";
        }
        getDiskCache().put(fileName + "_" + key, value);

    }

    public static String get(String fileName, String key) {
        return getDiskCache().get(fileName + "_" + key);
    }
}
