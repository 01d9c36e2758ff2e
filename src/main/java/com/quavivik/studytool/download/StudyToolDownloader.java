/*
 * Single shared front end for DownloadTaskManager. Its constructor limits the manager to one
 * download thread. startDownload passes a DownloadRequest's fields to the manager. On result code
 * 0 it reports each finished DownloadInfo id to the caller's DownloadCallback; the other listed
 * codes are only logged. Listeners added here go straight to the manager, the same one
 * StudyToolHelper registers its install listener on.
 */
package com.quavivik.studytool.download;

import com.quavivik.common.util.Logger;
import com.quavivik.download.DownloadListener;
import com.quavivik.download.DownloadTaskManager;
import com.quavivik.download.callback.DownloadResultCallback;
import com.quavivik.download.model.DownloadInfo;
import com.quavivik.studytool.callback.DownloadCallback;
import com.quavivik.studytool.model.DownloadRequest;

public class StudyToolDownloader {

    private final static String TAG = "DownloadStudyTool";

    private static StudyToolDownloader instance;

    public void addDownloadListener(DownloadListener listener) {
        DownloadTaskManager.getInstance().addListener(listener);
    }

    public void removeDownloadListener(DownloadListener listener) {
        DownloadTaskManager.getInstance().removeListener(listener);
    }

    /**
     * This runs once, on the first getInstance call. It sets the thread limit on the manager's
     * shared instance, so every download through that manager runs one at a time.
     */
    private StudyToolDownloader() {
        DownloadTaskManager.getInstance().setMaxThreadCount(1);
    }

    /**
     * The instance is created on the first call and reused after that.
     */
    public static StudyToolDownloader getInstance() {
        if (instance == null)
            instance = new StudyToolDownloader();
        return instance;
    }

    public void startDownload(DownloadRequest downloadRequest, final DownloadCallback downloadCallback) {
        DownloadTaskManager.getInstance().download(downloadRequest.url,
                downloadRequest.path,
                downloadRequest.name,
                downloadRequest.category,
                downloadRequest.key,
                new DownloadResultCallback<DownloadInfo>() {
                    @Override
                    public boolean onResult(int downloadCode, DownloadInfo... downloads) {
                        switch (downloadCode) {
                            case 0:
                                if (downloads != null && downloads.length > 0) {
                                    for (DownloadInfo downloadInfo : downloads) {
                                        // The cast keeps only the low 32 bits of the long id.
                                        downloadCallback.onDownloadCompleted((int) downloadInfo.getId());
                                    }
                                }
                                break;
                            case 2:
                                Logger.log(TAG, "网络错误");
                                break;
                            case 8:
                                Logger.log(TAG, "SDCard无效");
                                break;
                            case 9:
                                Logger.log(TAG, "SDCard满了");
                                break;
                            case 7:
                                Logger.log(TAG, "文件已存在");
                                break;
                            case 6:
                                Logger.log(TAG, "重复下载");
                                break;
                            case 10:
                                Logger.log(TAG, "url地址错误");
                                break;
                            // Codes not listed are ignored without logging.
                            default:
                                break;
                        }
                        return true;
                    }
                });
    }
}
