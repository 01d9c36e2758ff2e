/*
 * Extracts a zip archive on a background thread through AsyncExecutor and passes the callback the
 * name of the folder under the destination that holds the content. The public method only moves
 * the work between threads. The private one extracts the entries and takes the folder name from
 * the first entry.
 */
package com.quavivik.doraemon.util;

import com.quavivik.common.concurrent.AsyncExecutor;
import com.quavivik.common.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip into a folder in the background.
 */
public final class UnZipProcessor {

    private UnZipProcessor() {
    }

    /**
     * Unpacks zip into destDir; the callback gets, on the main thread, where its files now are
     * under destDir: the archive's top-level folder, or "." for an archive whose files are at its
     * root; "" when unpacking failed.
     */
    public static void unZip(final File zip, final String destDir, final Callback callback) {
        // The one-element array carries the name from the background runnable to the callback
        // runnable; it stays "" when an IOException stops extraction.
        final String[] result = {""};
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    result[0] = unZip(zip, new File(destDir));
                } catch (IOException e) {
                    Logger.warn("unzip " + zip + ": " + e);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                callback.onUnZipComplete(result[0]);
            }
        });
    }

    private static String unZip(File zip, File dest) throws IOException {
        String top = "";
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File file = new File(dest, entry.getName());
                // Comparing canonical paths rejects any entry, such as one named "../x", that
                // would land outside dest; the IOException ends extraction and the callback gets
                // "".
                String base = dest.getCanonicalPath();
                String path = file.getCanonicalPath();
                if (!path.equals(base) && !path.startsWith(base + File.separator)) {
                    throw new IOException("entry outside destination: " + entry.getName());
                }
                if (top.isEmpty()) {
                    // Only the first entry decides: with entries "pkg/" and "pkg/index.html" the
                    // result is "pkg", while a first entry "index.html" gives ".".
                    top = entry.getName().contains("/") ? entry.getName().split("/")[0] : ".";
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // A zip may list a file without a separate entry for its folder, so the parent
                // folders are created here as well.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    for (int count; (count = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, count);
                    }
                }
            }
        }
        return top;
    }

    public interface Callback {
        void onUnZipComplete(String dataFolder);
    }
}
