/*
 * Path-based file helpers: existence and size checks, recursive size and delete, whole-file text
 * read and write, and cleanup of a download task's files found through DownloadManager. Most
 * methods take a null path and answer false or 0 instead of throwing. Size and delete walk folders
 * depth-first.
 */
package com.quavivik.common.util;

import com.quavivik.download.DownloadManager;
import com.quavivik.download.model.DownloadInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Files and folders by path.
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static boolean exists(String path) {
        // A null path gives false instead of a NullPointerException from File.
        return path != null && new File(path).exists();
    }

    /** True when the path names an existing file. */
    public static boolean isFilePath(String path) {
        return path != null && new File(path).isFile();
    }

    public static long length(String path) {
        // File.length gives 0 for a missing file, so a null path and a missing file both give 0.
        return path == null ? 0 : new File(path).length();
    }

    /** The size of a file, or of everything in a folder. */
    public static long getFileLength(String path) {
        return path != null && new File(path).isDirectory() ? getDirectorySize(path) : length(path);
    }

    public static long getDirectorySize(String path) {
        return size(new File(path));
    }

    private static long size(File file) {
        // listFiles is null for a plain file and for a folder that cannot be listed, which ends
        // the recursion with that entry's own length.
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long total = 0;
        for (File child : children) {
            total += size(child);
        }
        return total;
    }

    /** The folder that holds the file at this path. */
    public static String getParentDir(String path) {
        // Returns null when the path has no parent part, such as a bare file name.
        return new File(path).getParent();
    }

    public static String getDirectory(String path) {
        return getParentDir(path);
    }

    public static String resolveDirectory(String path) {
        return getParentDir(path);
    }

    public static String getFileName(String url) {
        return UrlUtils.getFileName(url);
    }

    public static boolean createDirectory(File dir) {
        // True when the folder already exists or mkdirs made it, along with any missing parents.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /** Deletes what the download task with this id left in dir: its file and its partial ".dl" file. */
    public static void deleteDownload(String dir, long downloadId) {
        DownloadInfo info = DownloadManager.getInstance().get(downloadId);
        // Only files under dir are touched, so a task whose path lies elsewhere keeps its files;
        // an unknown id does nothing.
        if (info != null && info.getPath().startsWith(dir)) {
            deleteFile(info.getPath());
            // The ".dl" sibling is deleted as well, whatever state the main file is in.
            deleteFile(info.getPath() + ".dl");
        }
    }

    /** Deletes the folder with everything in it. */
    public static boolean deleteDir(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        // Children are deleted first so the folder is empty when its own delete runs. Their
        // results are ignored; only the top folder's result is returned.
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /** The whole file as text, or null when it cannot be read. */
    public static String readFile(String path, String charset) {
        try (InputStream in = new FileInputStream(path)) {
            return new String(readAll(in), Charset.forName(charset));
        } catch (IOException e) {
            return null;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        // Reads 8192 bytes at a time and stops at the end of the stream, when read returns -1.
        while ((count = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, count);
        }
        return bytes.toByteArray();
    }

    /** Writes (or appends) the text as UTF-8, making the folders it needs; false on failure. */
    public static boolean writeToFile(String path, String content, boolean append) {
        File file = new File(path);
        // A bare file name has no parent, so no folder is created.
        if (file.getParentFile() != null) {
            // The result is ignored. If the folders cannot be made, opening the stream throws and
            // the method returns false.
            createDirectory(file.getParentFile());
        }
        try (OutputStream out = new FileOutputStream(file, append)) {
            // A null content is written as the text "null".
            out.write(String.valueOf(content).getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            Logger.warn("write " + path + ": " + e);
            return false;
        }
    }

    /**
     * Takes content before path, the reverse of writeToFile, and always overwrites; writeString
     * does the same.
     */
    public static boolean writeFile(String content, String path) {
        return writeToFile(path, content, false);
    }

    public static boolean writeString(String content, String path) {
        return writeToFile(path, content, false);
    }
}
