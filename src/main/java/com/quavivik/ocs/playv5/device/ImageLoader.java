/*
 * Static helpers that load lesson pictures with Glide into image views: local files get an error
 * placeholder, URLs go through HttpClientProvider.resolveUrl first, and every request caches both
 * the source and the transformed image on disk. loadBitmapAsync instead runs a blocking Glide
 * fetch inside a BaseCallbackTask and reports the bitmap or the error through an ActionCallback.
 */
package com.quavivik.ocs.playv5.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.quavivik.common.http.HttpClientProvider;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.listener.ActionCallback;
import com.quavivik.ocs.playv5.core.task.BaseCallbackTask;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * Lesson pictures through Glide; their URLs go through the app's host setting, as every HTTP
 * facade's do.
 */
public class ImageLoader {

    public static void loadFile(File file, ImageView imgView) {
        // The picture-error drawable is shown while loading and stays if the file cannot be
        // decoded.
        loadFileWithPlaceholder(file, imgView, imgView.getContext().getResources().getDrawable(R.drawable.ocs_exe_picerror));
    }

    public static void loadFileWithPlaceholder(File file, ImageView imgView,
                                               Drawable placeholder) {
        // dontAnimate shows the image without Glide's crossfade.
        Glide.with(imgView.getContext()).load(file).dontAnimate()
                .placeholder(placeholder).diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new GlideDrawableImageViewTarget(imgView));
    }

    public static void loadUrl(String url, ImageView imgView) {
        // No request listener is attached.
        loadUrlWithListener(url, imgView, null);
    }

    public static void loadUrlWithListener(String url, ImageView imgView,
                                           RequestListener<String, GlideDrawable> listener) {
        Glide.with(imgView.getContext()).load(HttpClientProvider.resolveUrl(url))
                .listener(listener).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new GlideDrawableImageViewTarget(imgView));
    }

    public static void loadUrlResized(String url, ImageView imgView,
                                      int width, int height,
                                      RequestListener<String, GlideDrawable> listener) {
        // Resized to the given width and height and, unlike the other URL loads, left with Glide's
        // default animation.
        Glide.with(imgView.getContext()).load(HttpClientProvider.resolveUrl(url))
                .listener(listener).diskCacheStrategy(DiskCacheStrategy.ALL).override(width, height)
                .into(new GlideDrawableImageViewTarget(imgView));
    }

    public static void loadIntoView(Context context, String url, GlideDrawableImageViewTarget target) {
        Glide.with(context).load(HttpClientProvider.resolveUrl(url)).diskCacheStrategy(DiskCacheStrategy.ALL).into(target);
    }

    public static void loadBitmapAsync(final Context context, final String url, final ActionCallback callback) {
        new BaseCallbackTask() {

            @Override
            public Object execute() throws Exception {
                Bitmap bmp = null;
                // get blocks until the bitmap is ready, which is why it runs inside the task's
                // execute; interruption or a failed load is printed and leaves bmp null.
                try {
                    bmp = Glide.with(context)
                            .load(HttpClientProvider.resolveUrl(url))
                            .asBitmap().into(-1, -1)
                            .get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                return bmp;
            }

            @Override
            public void onResult(Object result) {
                super.onResult(result);
                // A null bitmap reaches no callback here; only a non-null one is reported, with
                // code 1.
                if (result != null) {
                    try {
                        callback.onResult(1, result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int errorCode, String error) {
                super.onError(errorCode, error);
                // Errors reported by the task go to the callback with code 0 and the message text.
                try {
                    callback.onResult(0, error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.submit();
    }

}
