/*
 * Streams one HTTP GET into a temporary file beside the target and renames it into place,
 * reporting through Callback. download() reads the URL set by setUrl and calls onStart on the
 * caller's thread; for a URL that cannot be parsed it also calls onFailure there. The request then
 * runs on OkHttp's threads through one shared client, and every later callback is posted to the
 * main looper in order. Failures carry status 0 and no response when no answer came; otherwise
 * they carry the HTTP code and the response.
 */
package com.quavivik.restvolley.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quavivik.common.http.HttpClientProvider;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads one URL to a file with OkHttp; the callback hears, on the main thread, the start,
 * the progress (percent of the total), and the finished file or the failure.
 */
public class Downloader {

    /**
     * One client for all instances, so every download shares its connection pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private String url;

    public Downloader(Context context) {
    }

    public Downloader setUrl(String url) {
        this.url = url;
        return this;
    }

    public void download(final String targetPath, final Callback callback) {
        // Captured at call time, so a later setUrl on this instance does not change the url that
        // this download's callbacks report.
        final String url = this.url;
        final Handler main = new Handler(Looper.getMainLooper());
        callback.onStart(url);
        Request request;
        try {
            // OkHttp's builder throws a RuntimeException for a null or unparsable URL; that case
            // is reported before anything is queued.
            request = new Request.Builder().url(HttpClientProvider.resolveUrl(url)).build();
        } catch (RuntimeException e) {
            callback.onFailure(url, e, 0, null);
            return;
        }
        CLIENT.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                // OkHttp calls onFailure and onResponse on its own worker thread, so every
                // callback is posted to the main looper.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(url, e, 0, null);
                    }
                });
            }

            @Override
            public void onResponse(final Response response) {
                final int code = response.code();
                final File file = new File(targetPath);
                try {
                    if (!response.isSuccessful()) {
                        // Thrown inside the try so that a non-2xx answer reaches the same catch
                        // and is reported with its real code and response.
                        throw new IOException("HTTP " + code);
                    }
                    file.getParentFile().mkdirs();
                    File temp = new File(targetPath + ".tmp");
                    final long total = response.body().contentLength();
                    long done = 0;
                    long lastPercent = -1;
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                        byte[] buffer = new byte[8192];
                        for (int count; (count = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, count);
                            done += count;
                            // With total 20000 and full 8192-byte reads, percent goes 40, 81, 100,
                            // and each new value is posted once. An unknown length (total -1)
                            // keeps percent at -1, the starting lastPercent, so no progress is
                            // ever posted.
                            final long percent = total > 0 ? done * 100 / total : -1;
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                main.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onProgress(url, percent, total, file, code, response);
                                    }
                                });
                            }
                        }
                    }
                    if (!temp.renameTo(file)) {
                        throw new IOException("cannot write " + file);
                    }
                    // Posted after every progress post from this download, so onSuccess always
                    // comes last on the main thread.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(url, file, code, response);
                        }
                    });
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(url, e, code, response);
                        }
                    });
                }
            }
        });
    }

    public interface Callback {
        void onStart(String url);

        void onSuccess(String url, File resultFile, int statusCode, Response response);

        void onProgress(String url, long downloadPercent, long totalCount, File resultFile, int statusCode, Response response);

        void onFailure(String url, Exception e, int statusCode, Response response);
    }
}
