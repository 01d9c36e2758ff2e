/*
 * Prepares images for the share SDKs. loadImage and getThumbData accept only existing local files
 * and return null for URLs, so a web image must first pass through resolveImageUrl, which turns it
 * into a file in the share cache. The other methods test paths and models, or turn drawables into
 * bitmaps that can be saved as PNG.
 */
package com.quavivik.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.quavivik.common.storage.StorageUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.share.model.ShareModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Images for sharing: web images are fetched into a local cache, local ones are read scaled down,
 * and thumbnails are made as JPEG bytes.
 */
public final class ShareUtils {

    private ShareUtils() {
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Drawables with no size, such as a plain color, report -1, so both sides are raised to at
        // least 1 to keep createBitmap from failing.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect; a write failure is logged, not
            // thrown.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Logger.warn("save " + path + ": " + e);
        }
    }

    public static boolean isWebUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean isLocalFile(String path) {
        // Only an existing regular file counts; a directory or a missing path gives false.
        return !TextUtils.isEmpty(path) && !isWebUrl(path) && new File(path).isFile();
    }

    /** An image without a page to open: no link and no media. */
    public static boolean isImageShare(ShareModel model) {
        return TextUtils.isEmpty(model.link) && model.shareMedia == null && !TextUtils.isEmpty(model.imageUrl);
    }

    /**
     * A web image is fetched (on the calling thread, which must not be the main one) into the
     * share cache and its local path returned; when that fails, or the image is not on the web,
     * the URL is returned as it is.
     */
    public static String resolveImageUrl(Context context, String url) {
        if (!isWebUrl(url)) {
            return url;
        }
        // The file name is the hex form of the URL's hashCode, so the same URL always maps to the
        // same cache file, and a second call returns it without a download.
        File file = new File(StorageUtils.getStorageDir(context), "share_cache" + File.separator + Integer.toHexString(url.hashCode()));
        if (file.isFile()) {
            return file.getPath();
        }
        file.getParentFile().mkdirs();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return url;
            }
            // The download goes to a .part file and is renamed only when complete, so a cut-off
            // download never passes the isFile check above as a cached image.
            File part = new File(file.getPath() + ".part");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int count; (count = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, count);
                }
            }
            // If the rename fails, the URL is returned and the next call downloads again.
            return part.renameTo(file) ? file.getPath() : url;
        } catch (IOException e) {
            Logger.warn("share image " + url + ": " + e);
            return url;
        }
    }

    /** The model's image as a JPEG thumbnail that fits width x height, or null when it has none. */
    public static byte[] getThumbData(Activity activity, ShareModel model, int width, int height) {
        Bitmap bitmap = loadImage(activity, model.imageUrl, width, height);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The bitmap is recycled right after compressing, because only the JPEG bytes are
        // returned.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    /** A local image scaled down to fit maxWidth x maxHeight, or null when it can't be read. */
    public static Bitmap loadImage(Activity activity, String path, int maxWidth, int maxHeight) {
        if (!isLocalFile(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // inSampleSize doubles while one more halving would still reach the limit. For a 4000x3000
        // image and an 800x800 limit, 2000 and 1000 still reach 800 but 500 does not, so
        // inSampleSize is 4 and the decode is about 1000x750.
        while (options.outWidth / (options.inSampleSize * 2) >= maxWidth || options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight)) {
            return bitmap;
        }
        // Continuing the example, scale is min(800/1000, 800/750) = 0.8, which gives 800x600; the
        // aspect ratio is kept and each side is at least 1.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        bitmap.recycle();
        return scaled;
    }
}
