/*
 * Reads text files and folder listings from the app's assets through the Context's AssetManager. A
 * failed read gives null or an empty array instead of an exception.
 */
package com.quavivik.doraemon.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AssetUtils {

    private AssetUtils() {
    }

    /** The asset's text (UTF-8, trimmed), or null when there is no such asset. */
    public static String getStringFromAssets(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // read returns -1 at the end of the asset, which ends the loop; the bytes are decoded
            // only once all are read, so a multi-byte UTF-8 character split across two reads stays
            // whole.
            while ((count = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toString("UTF-8").trim();
        } catch (IOException e) {
            return null;
        }
    }

    /** The names in the asset folder (empty when there is none). */
    public static String[] getFileListFromAssets(Context context, String dir) {
        try {
            return context.getAssets().list(dir);
        } catch (IOException e) {
            return new String[0];
        }
    }
}
