/*
 * One process-wide instance keeps an LRU memory cache of decoded bitmaps keyed by URL. The view
 * overload tags the ImageView with its URL and serves a cache hit at once. On a miss it shows the
 * placeholder and goes through the callback overload, which fetches the picture, caches it when it
 * is not null and reports back. Because a late result is drawn only while the view's tag still
 * holds that URL, a reused view is not overwritten by an older request.
 */
package com.quavivik.restvolley.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.quavivik.common.concurrent.AsyncExecutor;
import com.quavivik.common.http.HttpClientProvider;
import com.quavivik.doraemon.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows images from URLs in ImageViews: the placeholder at once, then the picture fetched in the
 * background (kept in memory), or the error image.
 */
public final class ImageLoader {

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static ImageLoader instance;

    /**
     * The default sizeOf counts entries, so the limit is 32 bitmaps, not 32 bytes, and the least
     * recently used one is evicted first.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<>(32);

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void load(final String url, final ImageView view, final ImageOptions options) {
        // The tag is set before any other step, even for a cache hit or an empty URL, so a pending
        // load for the view's previous URL sees the change and drops its result.
        view.setTag(R.id.restvolley_image_imageview_tag, url);
        Bitmap cached = TextUtils.isEmpty(url) ? null : cache.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        // 0 means no placeholder, so the view keeps its previous image until the load finishes.
        if (options.placeholder != 0) {
            view.setImageResource(options.placeholder);
        }
        if (TextUtils.isEmpty(url)) {
            showError(view, options);
            return;
        }
        load(url, new Callback() {
            @Override
            public void onLoaded(String loaded, Bitmap bitmap, boolean fromCache) {
                // the view may show another URL by now
                if (!url.equals(view.getTag(R.id.restvolley_image_imageview_tag))) {
                    return;
                }
                if (bitmap == null) {
                    showError(view, options);
                } else {
                    view.setImageBitmap(bitmap);
                }
            }
        });
    }

    /** Hears a picture loaded without a view: null when it could not be had. */
    public interface Callback {
        void onLoaded(String url, Bitmap bitmap, boolean fromCache);
    }

    /** Loads the picture (kept in memory like the others) and hands it to the callback on the main thread. */
    public void load(final String url, final Callback callback) {
        Bitmap cached = TextUtils.isEmpty(url) ? null : cache.get(url);
        // Both a cache hit and an empty URL are answered synchronously; only the hit reports
        // fromCache as true.
        if (cached != null || TextUtils.isEmpty(url)) {
            callback.onLoaded(url, cached, cached != null);
            return;
        }
        // A one-element array carries the bitmap from the background runnable to the completion
        // runnable.
        final Bitmap[] result = new Bitmap[1];
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                result[0] = fetch(url);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (result[0] != null) {
                    // Only successes are cached, so a URL that failed is fetched again next time.
                    cache.put(url, result[0]);
                }
                callback.onLoaded(url, result[0], false);
            }
        });
    }

    public void displayImage(String url, ImageView view, ImageDisplayOptions options) {
        load(url, view, options);
    }

    private static void showError(ImageView view, ImageOptions options) {
        if (options.errorImage != 0) {
            view.setImageResource(options.errorImage);
        }
    }

    private static Bitmap fetch(String url) {
        // A URL such as /sdcard/a.png is decoded from the device, and decodeFile gives null if it
        // cannot be read or decoded; any other URL goes over HTTP.
        if (url.startsWith("/")) {
            // a file on the device
            return BitmapFactory.decodeFile(url);
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(HttpClientProvider.resolveUrl(url)).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
