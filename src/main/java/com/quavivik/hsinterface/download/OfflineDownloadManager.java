/*
 * Derives every offline location from the app's files folder, the task and subtask ids and a hash
 * of the URL, so the same arguments always give the same place without any stored index.
 */
package com.quavivik.hsinterface.download;

import android.text.TextUtils;

import com.quavivik.common.util.FileUtils;
import com.quavivik.common.util.HashUtils;
import com.quavivik.framework.app.AppRuntime;

import java.io.File;

/**
 * Where a subtask's offline files lie: each URL of the subtask (its audio, its detail) is kept as
 * offline/&lt;task&gt;/&lt;subtask&gt;/&lt;MD5 of the URL&gt; under the app's files. HSDownloadManager and
 * DownloadPathHelper are the other names callers use for the same place.
 */
public class OfflineDownloadManager {

    /** The subtask's folder of offline files. */
    public static File getOfflineDir(String taskId, String subtaskId) {
        // Only builds the path and never creates the folder. With taskId "t1" and subtaskId "s2"
        // the result is files/offline/t1/s2; a null id becomes the text "null".
        return new File(AppRuntime.getInstance().getContext().getFilesDir(), "offline/" + taskId + "/" + subtaskId);
    }

    /** The file the URL is kept in, whether it is there yet or not; null without a URL. */
    public static String getOfflineFilePath(String taskId, String subtaskId, String url) {
        // Both null and "" count as no URL.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return new File(getOfflineDir(taskId, subtaskId), HashUtils.Digest.hash(url)).getPath();
    }

    public static void deleteOfflineFiles(String taskId, String subtaskId) {
        // Removes the whole subtask folder and, with it, the file of every URL.
        FileUtils.deleteDir(getOfflineDir(taskId, subtaskId).getPath());
    }
}
