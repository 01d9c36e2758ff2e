package com.quavivik.hssubtask.listening.helper

import com.quavivik.common.concurrent.AsyncExecutor
import com.quavivik.hsinterface.download.OfflineDownloadManager
import com.quavivik.hssubtask.R
import com.quavivik.hsutils.HSToastUtils

object ListeningOfflineFileHelper {

    /**
     * 删除离线文件，完成后给予提示
     *
     * @param taskId    任务 ID
     *
     * @param subtaskId 子任务 ID
     */
    fun deleteOfflineFiles(taskId: String?, subtaskId: String?) {
        // The no-op callback still shows the toast.
        deleteOfflineFiles(taskId, subtaskId) {}
    }

    /**
     * 删除离线文件，完成后给予提示
     *
     * @param taskId    任务 ID
     *
     * @param subtaskId 子任务 ID
     *
     * @param callback  回调方法
     */
    fun deleteOfflineFiles(taskId: String?, subtaskId: String?, callback: () -> Unit) {
        // The deletion is the first Runnable; the second shows the re-download toast before
        // callback, so every caller gets that toast.
        AsyncExecutor.execute(Runnable { OfflineDownloadManager.deleteOfflineFiles(taskId, subtaskId) }, Runnable {
            HSToastUtils.show(R.string.listening_toast_file_broken_redownload)
            callback()
        })
    }
}
