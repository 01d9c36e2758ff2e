/*
 * Extracts a zip archive into a directory and reports how large its contents are. unzip streams
 * entries in order through ZipArchiveInputStream and sends each entry name through resolveEntry,
 * so no file or directory is placed outside the target directory. getUncompressedSize instead
 * reads the archive's entry list through ZipFile.
 */
package com.quavivik.ocs.download;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipFile;

public class ZipUtils {

    private static final int BUFFER_SIZE = 1024;

    public static void unzip(String zipFile,
                             String targetDir) throws Exception {

        String strEntry; //保存每个zip的条目名称

        ZipArchiveInputStream zis = new ZipArchiveInputStream(new BufferedInputStream(new FileInputStream(zipFile)));

        try {
            boolean valid = false;
            ZipArchiveEntry entry;
            while ((entry = zis.getNextZipEntry()) != null) {
                valid = true;
                strEntry = entry.getName();

                if (entry.isDirectory()) {
                    // Directory names end with a separator, e.g. "img/" becomes "img", so the last
                    // character is dropped before the directory is made.
                    strEntry = strEntry.substring(0, strEntry.length() - 1);
                    File entryDir = resolveEntry(targetDir, strEntry);
                    entryDir.mkdirs();
                    continue;
                }

                File entryFile = resolveEntry(targetDir, strEntry);
                File entryParent = entryFile.getParentFile();
                // Parents are created only when the file is new; an existing file is overwritten
                // by the stream below.
                if (entryParent != null && !entryFile.exists()) {
                    entryParent.mkdirs();
                }

                entryFile.createNewFile();

                FileOutputStream fos = new FileOutputStream(entryFile);
                byte[] buffer = new byte[BUFFER_SIZE];
                int count = 0;

                // zis.read returns -1 at the end of the current entry, not of the archive, so each
                // loop copies exactly one entry.
                while ((count = zis.read(buffer)) != -1) {
                    fos.write(buffer, 0, count);
                    fos.flush();
                }

                fos.close();
            }

            // A stream that yields no entry at all is rejected here.
            if (!valid) {
                throw new IllegalAccessException("invalid zip file");
            }
        } finally {
            zis.close();
        }

    }


    private static File resolveEntry(String targetDir, String name) throws IOException {
        // Both paths are compared in canonical form, which resolves .. segments. For example,
        // targetDir /data/x with name ../y gives /data/y, which neither equals /data/x nor starts
        // with /data/x/, so an IOException is thrown.
        String basePath = new File(targetDir + File.separator).getCanonicalPath();
        // The trailing separator keeps a sibling such as /data/xy from passing as being inside
        // /data/x.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        File file = new File(targetDir + File.separator + name);
        String filePath = file.getCanonicalPath();
        if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
            throw new IOException("zip entry outside target dir: " + name);
        }
        return file;
    }

    public static long getUncompressedSize(String zipFile) {
        // A null or empty name returns 0 without touching the file system.
        if (!TextUtils.isEmpty(zipFile)) {
            long uncompressedSize = 0;
            ZipFile zip = null;
            try {
                zip = new ZipFile(new File(zipFile));
                Enumeration<ZipArchiveEntry> entries = zip.getEntries();
                while(entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    if(!entry.isDirectory()){
                        // Only file entries are summed; for example, entries of 100 and 250 bytes
                        // plus a directory give 350.
                        uncompressedSize += entry.getSize();
                    }
                }
                return uncompressedSize;
            } catch (Exception e) {
                e.printStackTrace();
                // When the archive cannot be opened or read, its compressed file length is
                // returned instead, and the finally block still closes any ZipFile that was
                // opened.
                return new File(zipFile).length();
            } finally {
                try {
                    if(zip != null) {
                        zip.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return 0;
    }

}
