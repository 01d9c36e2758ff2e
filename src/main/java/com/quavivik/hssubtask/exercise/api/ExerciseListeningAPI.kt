/*
 * Loads a listening subtask's detail, preferring a JSON file already downloaded for offline use
 * and falling back to the network. getListeningData builds the cache lookup from the same URL the
 * network request targets. A non-empty cached file is read and parsed on a background executor and
 * then handed to the callback. An empty or unparseable file has its offline files deleted first,
 * and the data is then requested with the user token.
 */
package com.quavivik.hssubtask.exercise.api

import android.text.TextUtils
import com.quavivik.common.concurrent.AsyncExecutor
import com.quavivik.hsinterface.download.DownloadPathHelper
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.http.HSAPIClient
import com.quavivik.hsinterface.http.HSAPIGetRequest
import com.quavivik.hsinterface.json.JsonUtils
import com.quavivik.hssubtask.ApiUtil
import com.quavivik.hssubtask.listening.helper.ListeningOfflineFileHelper
import com.quavivik.hsutils.HSFileUtils
import java.io.File

object ExerciseListeningAPI {

    /**
     * 获取泛听素材
     */
    private var API_V2_LISTENING_SUB_TASKS = "/api/v1/tasks/%s/subtasksv2/%s"

    /**
     * 练习记录接口
     */
    private val API_LISTENING_SUB_TASKS_RECORDS = "/api/v1/tasks/%s/subtasks/%s/full_records"

    fun getListeningData(
        taskId: String,
        subTaskId: String,
        callback: HSAPICallback<ExerciseListeningSubtaskV2DetailResult>
    ) {
        // The cache lookup key is the node URL without its trailing slash, followed by the
        // formatted subtask path.
        val localJsonFilePath = DownloadPathHelper.getLocalFilePath(
            taskId, subTaskId, ApiUtil.getDefaultNodeUrl().removeSuffix("/") +
                    String.format(API_V2_LISTENING_SUB_TASKS, taskId, subTaskId)
        )
        // An empty path or a missing file skips the cache and goes straight to the network.
        if (!TextUtils.isEmpty(localJsonFilePath) && File(localJsonFilePath).exists()) {
            // A zero-length file counts as broken, so it is deleted and the data refetched.
            if (File(localJsonFilePath).length() == 0L) {
                delBrokenJsonFileDownloadItem(callback, subTaskId, taskId)
            } else {
                callback.onStart()
                // The background block writes this captured variable and the completion block
                // reads it; a null result there is handled like a broken file.
                var jsonObject: ExerciseListeningSubtaskV2DetailResult? = null
                AsyncExecutor.execute({
                    val json = HSFileUtils.readFileToString(File(localJsonFilePath))
                    jsonObject =
                        JsonUtils.fromJson(json, ExerciseListeningSubtaskV2DetailResult::class.java)
                }, {
                    if (null == jsonObject) {
                        delBrokenJsonFileDownloadItem(callback, subTaskId, taskId)
                    } else {
                        // A local read reports status 200 to the callback, like a network success.
                        callback.onSuccess(jsonObject!!, 200, true)
                        callback.onFinish()
                    }
                })
            }
        } else {
            getListeningDataByNetwork(taskId, subTaskId, callback)
        }
    }

    /**
     * 删除损坏的json下载已完成的item，从服务器请求该json
     */
    private fun delBrokenJsonFileDownloadItem(
        callback: HSAPICallback<ExerciseListeningSubtaskV2DetailResult>,
        subTaskId: String,
        taskId: String
    ) {
        // The refetch starts only inside the deletion's completion lambda, after the broken
        // offline files are removed.
        ListeningOfflineFileHelper.deleteOfflineFiles(taskId, subTaskId) {
            getListeningDataByNetwork(taskId, subTaskId, callback)
        }
    }

    private fun getListeningDataByNetwork(
        taskId: String,
        subTaskId: String,
        callback: HSAPICallback<ExerciseListeningSubtaskV2DetailResult>
    ) {
        val get = HSAPIGetRequest(
            ApiUtil.getDefaultNodeUrl(),
            String.format(ExerciseListeningAPI.API_V2_LISTENING_SUB_TASKS, taskId, subTaskId),
            ApiUtil.getUserToken()
        )
            .setRequestType(HSAPIGetRequest.RequestType.CACHE_AND_NET)
        HSAPIClient.request(get, ExerciseListeningSubtaskV2DetailResult::class.java, callback)
    }
}
