/*
 * Draws an Activity's whole window into a bitmap and writes it as a JPEG, logging failures instead
 * of throwing.
 */
package com.quavivik.browser.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quavivik.common.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves what a screen shows as a JPEG file.
 */
public final class ScreenshotUtils {

    private ScreenshotUtils() {
    }

    public static void save(Activity activity, File target) {
        View decor = activity.getWindow().getDecorView();
        // Before layout the decor view can still be 0×0, and createBitmap rejects a width or
        // height of zero.
        if (decor.getWidth() <= 0 || decor.getHeight() <= 0) {
            Logger.warn("screenshot: the window has no size");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the decor view and all its children into the bitmap on the calling thread.
        decor.draw(new Canvas(bitmap));
        // Creates the missing parent folders so FileOutputStream can create the file.
        target.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(target)) {
            // Quality is 90 on the 0..100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Logger.warn("screenshot " + target + ": " + e);
        } finally {
            // The pixels are freed whether or not the write succeeded.
            bitmap.recycle();
        }
    }
}
