/*
 * Caches strings on disk with an expiry time. get returns one instance per cache folder and
 * creates the folder if needed. put writes the expiry in milliseconds on the first line and the
 * value after it, and getAsString reads that back, deleting the file once it has expired. put,
 * getAsString and remove lock on the instance.
 */
package com.quavivik.ocs.decrypt.net;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Text values kept for a number of seconds, one file each under the app's cache folder
 * (decrypt_cache/). A value read after its time, or never stored, is null.
 */
public class DecryptCache {

    private static DecryptCache instance;

    private final File folder;

    private DecryptCache(File folder) {
        this.folder = folder;
    }

    public static synchronized DecryptCache get(Context context) {
        File folder = new File(context.getCacheDir(), "decrypt_cache");
        // The instance is replaced only when the cache folder path differs.
        if (instance == null || !instance.folder.equals(folder)) {
            folder.mkdirs();
            instance = new DecryptCache(folder);
        }
        return instance;
    }

    /** Stores value (null removes the key) until seconds have passed. */
    public synchronized void put(String key, String value, int seconds) {
        if (value == null) {
            remove(key);
            return;
        }
        // The long factor avoids int overflow: 3,000,000 seconds is 3e9 ms. Zero or negative
        // seconds store a value that has already expired.
        long expiry = System.currentTimeMillis() + seconds * 1000L;
        try {
            Files.write(file(key).toPath(), (expiry + "\n" + value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A failed write removes the key, so it reads as absent rather than as an old or
            // partial value.
            remove(key);
        }
    }

    public synchronized String getAsString(String key) {
        File file = file(key);
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            int newline = text.indexOf('\n');
            // Example: a value stored at 1000 for 60 seconds expires at 61000, so a read at 60999
            // returns it and a read at 61000 deletes the file. A missing newline or a bad number
            // throws and reads as null.
            if (System.currentTimeMillis() < Long.parseLong(text.substring(0, newline))) {
                return text.substring(newline + 1);
            }
            file.delete();
        } catch (IOException | RuntimeException e) {
            // absent or unreadable: no value
        }
        return null;
    }

    public synchronized void remove(String key) {
        file(key).delete();
    }

    private File file(String key) {
        try {
            // URL-encoding keeps each key to one file name: a/b becomes a%2Fb.
            return new File(folder, URLEncoder.encode(key, "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
