/*
 * Stand-in for ExoPlayer r1's ManifestFetcher (ExoPlayer is not served; a media renderer engine).
 * The engine cannot be had, so a load reports, on the given looper, that no manifest can be
 * fetched.
 */
package com.google.android.exoplayer.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

public class ManifestFetcher<T> {
    private final String manifestUrl;

    /**
     * dataSource and parser are dropped here, while ExoPlayer's fetcher uses them to load and
     * parse the manifest.
     */
    public ManifestFetcher(String manifestUrl, com.google.android.exoplayer.upstream.m dataSource, Object parser) {
        this.manifestUrl = manifestUrl;
    }

    public void a(Looper looper, final b<T> callback) {
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                callback.a(new IOException("no player engine to fetch " + manifestUrl));
            }
        });
    }

    public interface b<T> {
        void a(T manifest);

        void a(IOException e);
    }
}
