/*
 * Reads the whole file once on open, answers get from memory and rewrites the complete file on
 * every put. Each open call builds a separate instance with its own copy of the values.
 */
package com.quavivik.ocs.playv5.device;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Text values by key, kept in one properties file inside the given folder; each put is written
 * through.
 */
public class DiskCache {

    private final File file;
    private final Properties values = new Properties();

    private DiskCache(File dir) {
        file = new File(dir, "cache.properties");
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                // After a read failure the cache still opens, holding whatever was loaded,
                // possibly nothing.
                e.printStackTrace();
            }
        }
    }

    public static DiskCache open(File dir) {
        return new DiskCache(dir);
    }

    /**
     * Properties throws NullPointerException for a null key or value. If the write fails, the new
     * value exists in memory only.
     */
    public synchronized void put(String key, String value) {
        values.setProperty(key, value);
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized String get(String key) {
        return values.getProperty(key);
    }
}
