/*
 * Fetches listening subtask details and listening records from the API. For the detail, it first
 * looks for a file that the download manager keeps under the full request URL. A usable file is
 * parsed off the caller's path and returned as a success. A missing path or file goes straight to
 * the network. An empty file, or one that fails to parse, first has its offline files deleted and
 * then falls back to the network request. The record loaders always go to the network with
 * cache-and-net requests.
 */
package com.quavivik.hssubtask.listening

import android.text.TextUtils
import com.quavivik.common.concurrent.AsyncExecutor
import com.quavivik.hsinterface.download.HSDownloadManager
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.http.HSAPIGetRequest
import com.quavivik.hsinterface.http.HttpTaskExecutor
import com.quavivik.hsinterface.json.JsonUtils
import com.quavivik.hssubtask.ApiUtil
import com.quavivik.hssubtask.listening.helper.ListeningOfflineFileHelper
import com.quavivik.hssubtask.listening.model.ExtensiveListeningSubTaskRecordResult
import com.quavivik.hssubtask.listening.model.IntensiveListeningSubTaskRecordResult
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2DetailResult
import com.quavivik.hsutils.HSFileUtils
import java.io.File

object ListeningApi {
    /**
     * In both formats, the first placeholder is the task id and the second is the subtask id; the
     * detail path uses "subtasksv2", while records use "subtasks".
     */
    private val subTaskPathFormat = "/api/v1/tasks/%s/subtasksv2/%s"
    private val recordsPathFormat = "/api/v1/tasks/%s/subtasks/%s/full_records"

    fun loadSubTaskDetail(taskId: String, subTaskId: String, callback: HSAPICallback<ListeningSubtaskV2DetailResult>) {
        // The node URL loses its trailing slash before the path is appended, and the path starts
        // with "/", so the key has one slash there.
        val infoFilePath = HSDownloadManager.getLocalFilePath(taskId, subTaskId, ApiUtil.getDefaultNodeUrl().removeSuffix("/") + String.format(subTaskPathFormat, taskId, subTaskId))
        if (!TextUtils.isEmpty(infoFilePath) && File(infoFilePath).exists()) {
            if (File(infoFilePath).length() == 0L) {
                // an empty local file is removed and the detail is requested again
                retryLoadDetail(callback, subTaskId, taskId)
            } else {
                // onStart is called here, before the background read, so the caller sees the start
                // of the load even when no request is made.
                callback.onStart()
                var result: ListeningSubtaskV2DetailResult? = null
                // result is a captured var that the first Runnable writes after reading and
                // parsing the file, and that the second Runnable checks.
                AsyncExecutor.execute(Runnable {
                    result = JsonUtils.fromJson(HSFileUtils.readFileToString(File(infoFilePath)), ListeningSubtaskV2DetailResult::class.java)
                }, Runnable {
                    if (result == null) {
                        retryLoadDetail(callback, subTaskId, taskId)
                    } else {
                        // A local hit is reported with code 200 and true, and onFinish follows
                        // only on this path; the retry path leaves the remaining callbacks to the
                        // network request.
                        callback.onSuccess(result!!, 200, true)
                        callback.onFinish()
                    }
                })
            }
        } else {
            requestSubTaskDetail(taskId, subTaskId, callback)
        }
    }

    private fun retryLoadDetail(callback: HSAPICallback<ListeningSubtaskV2DetailResult>, subTaskId: String, taskId: String) {
        // The request is issued only inside the deletion's completion function, so the bad file is
        // gone before new data can arrive.
        ListeningOfflineFileHelper.deleteOfflineFiles(taskId, subTaskId, fun() {
            requestSubTaskDetail(taskId, subTaskId, callback)
        })
    }

    private fun requestSubTaskDetail(taskId: String, subTaskId: String, callback: HSAPICallback<ListeningSubtaskV2DetailResult>) {
        // The path is built from the same format as the local file key in loadSubTaskDetail, so
        // both refer to the same endpoint.
        HttpTaskExecutor.execute(HSAPIGetRequest(
            ApiUtil.getDefaultNodeUrl(),
            String.format(subTaskPathFormat, taskId, subTaskId),
            ApiUtil.getUserToken()).setRequestType(HSAPIGetRequest.RequestType.CACHE_AND_NET),
            ListeningSubtaskV2DetailResult::class.java,
            callback)
    }

    /**
     * 拓展听力小组记录
     */
    fun loadExtensiveRecord(taskId: String, subTaskId: String, callback: HSAPICallback<ExtensiveListeningSubTaskRecordResult>) {
        HttpTaskExecutor.execute(HSAPIGetRequest(
            ApiUtil.getDefaultNodeUrl(),
            String.format(recordsPathFormat, taskId, subTaskId),
            ApiUtil.getUserToken()).setRequestType(HSAPIGetRequest.RequestType.CACHE_AND_NET),
            ExtensiveListeningSubTaskRecordResult::class.java,
            callback)
    }

    /**
     * 精听小组记录
     */
    fun loadIntensiveRecord(taskId: String, subTaskId: String, callback: HSAPICallback<IntensiveListeningSubTaskRecordResult>) {
        // This call is the same request as in loadExtensiveRecord and differs only in the class
        // the response is parsed into.
        HttpTaskExecutor.execute(HSAPIGetRequest(
            ApiUtil.getDefaultNodeUrl(),
            String.format(recordsPathFormat, taskId, subTaskId),
            ApiUtil.getUserToken()).setRequestType(HSAPIGetRequest.RequestType.CACHE_AND_NET),
            IntensiveListeningSubTaskRecordResult::class.java,
            callback)
    }
}
