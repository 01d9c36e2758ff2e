/*
 * Reads a whole asset as UTF-8 text. Unlike AssetUtils it keeps surrounding whitespace and gives
 * "" rather than null when the asset cannot be opened or read.
 */
package com.quavivik.doraemon.util;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtil {

    private FileUtil() {
    }

    /** The asset's text (UTF-8), or "" when it cannot be read. */
    public static String readAssetTextFile(AssetManager assets, String path) {
        try (InputStream in = assets.open(path)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, count);
            }
            // Decoding after the loop keeps multi-byte characters that span two reads intact.
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
