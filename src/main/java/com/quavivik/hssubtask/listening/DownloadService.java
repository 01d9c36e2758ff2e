/*
 * download writes the item's record first, then queues the first URL with DownloadTaskManager and
 * fetches every other URL itself, saving each response beside the record.
 * findFinishedDownloadsByGroup walks the task and subtask folders under files/offline, reads each
 * record of the group and keeps the items whose audio file is non-empty; the audio file is located
 * through the ListeningSubtaskV2 in the record's extra. The group is part of the record's name, so
 * one subtask folder can hold records of several groups.
 */
package com.quavivik.hssubtask.listening;

import com.quavivik.common.util.FileUtils;
import com.quavivik.download.DownloadTaskManager;
import com.quavivik.download.callback.DownloadResultCallback;
import com.quavivik.download.model.DownloadInfo;
import com.quavivik.framework.app.AppRuntime;
import com.quavivik.hsinterface.download.DownloadItem;
import com.quavivik.hsinterface.download.OfflineDownloadManager;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsinterface.http.HSAPIGetRequest;
import com.quavivik.hsinterface.http.HttpTaskExecutor;
import com.quavivik.hsinterface.json.JsonUtils;
import com.quavivik.hssubtask.ApiUtil;
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps listening subtasks for offline use: download records the subtask (its DownloadItem, as
 * &lt;group&gt;.json in the subtask's offline folder) and has the app's downloader fetch its audio
 * into that folder (the downloads screen lists it, one row a subtask), its other files (the detail)
 * along with it. A subtask counts as downloaded once its audio file is there.
 */
public class DownloadService {

    public static final DownloadService instance = new DownloadService();

    public void download(String group, final DownloadItem item, List<String> urls) {
        File dir = OfflineDownloadManager.getOfflineDir(item.getTaskId(), item.getSubtaskId());
        // The folder must exist before the record is written into it; mkdirs also creates missing
        // parents and returns false without failing when the folder is already there.
        dir.mkdirs();
        // Writes the item as JSON, replacing (append false) any earlier record of the same group;
        // its extra must hold the ListeningSubtaskV2 that the finder later parses to find the
        // audio.
        FileUtils.writeToFile(new File(dir, group + ".json").getPath(), JsonUtils.INSTANCE.toJson(item), false);
        // Only urls.get(0), the audio, goes through the downloader, saved at the path
        // getOfflineFilePath derives from that URL; the title, group and task/subtask key are
        // passed along with it.
        DownloadTaskManager.getInstance().download(urls.get(0), OfflineDownloadManager.getOfflineFilePath(item.getTaskId(), item.getSubtaskId(), urls.get(0)),
                item.getTitle(), group, item.getTaskId() + "/" + item.getSubtaskId(), new DownloadResultCallback<DownloadInfo>() {
                    @Override
                    public boolean onResult(int code, DownloadInfo... items) {
                        // Returns true for every result code and does nothing else.
                        return true;
                    }
                });
        // The other files (the detail) come along with the audio, not as downloads of their own.
        for (final String url : urls.subList(1, urls.size())) {
            // Each remaining URL is fetched with the user's token and saved on success at its own
            // offline path; a failed fetch writes nothing.
            HttpTaskExecutor.execute(new HSAPIGetRequest(url, null, ApiUtil.getUserToken()), String.class, new HSAPICallback<String>() {
                @Override
                public void onSuccess(String data, int statusCode, boolean isResultDataValid) {
                    FileUtils.writeToFile(OfflineDownloadManager.getOfflineFilePath(item.getTaskId(), item.getSubtaskId(), url), data, false);
                }
            });
        }
    }

    /** The group's downloaded subtasks; reads files, so not on the main thread. */
    public List<DownloadItem> findFinishedDownloadsByGroup(String group) {
        List<DownloadItem> found = new ArrayList<>();
        File[] tasks = new File(AppRuntime.getInstance().getContext().getFilesDir(), "offline").listFiles();
        // listFiles returns null for a missing or unreadable folder, which is treated as empty.
        for (File task : tasks == null ? new File[0] : tasks) {
            File[] subtasks = task.listFiles();
            for (File subtask : subtasks == null ? new File[0] : subtasks) {
                File record = new File(subtask, group + ".json");
                // A subtask folder without this group's record is skipped.
                DownloadItem item = record.exists() ? JsonUtils.INSTANCE.fromJson(FileUtils.readFile(record.getPath(), "UTF-8"), DownloadItem.class) : null;
                ListeningSubtaskV2 listening = item == null ? null : JsonUtils.INSTANCE.fromJson(item.getExtra(), ListeningSubtaskV2.class);
                // File.length() is 0 for a missing file, so a subtask whose audio has not arrived,
                // or is empty, is left out.
                if (listening != null && new File(String.valueOf(OfflineDownloadManager.getOfflineFilePath(item.getTaskId(),
                        item.getSubtaskId(), listening.getCmsData().getAudioUrl()))).length() > 0) {
                    found.add(item);
                }
            }
        }
        return found;
    }
}
