/*
 * Builds and sends the subtask server requests. Each method fills a path template with the given
 * ids and wraps it in a GET or POST request. It then hands the request to HSAPIClient with the
 * result class expected for the reply and the caller's callback. No method returns a value, so
 * outcomes reach the caller only through the callback, and no state is kept between calls.
 */
package com.quavivik.hssubtask

import com.quavivik.hsbase.api.apimodel.BaseRequestData
import com.quavivik.hsbase.api.apimodel.BooleanRequestData
import com.quavivik.hsinterface.common.request.HSAPIPostRequest
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.http.HSAPIClient
import com.quavivik.hsinterface.http.HSAPIGetRequest
import com.quavivik.hsinterface.http.HSAPIParams
import com.quavivik.hssubtask.listening.model.ListeningPlayListResult
import com.quavivik.hssubtask.model.FavSubTaskList
import com.quavivik.hssubtask.news.model.NewsSubTaskDetailResult
import com.quavivik.hstask.api.model.TaskResult

/**
 * All requests share the base URL and the user's token from ApiUtil. Ids are put into the path with
 * String.format, so a null id appears as the text "null".
 */
class SubtaskApi {
    /**
     * Every member sits in the companion object, so calls go through the class name with no
     * instance.
     */
    companion object {
        /** The download group of listening subtasks kept offline. */
        const val DWNLOAD_GROUP_LISTENING = "listening"

        /**
         * Path templates take the task id first and the section or subtask id second, matching the
         * argument order of each String.format call below.
         */
        private val API_V1_TASK_SECTION_PLAY_LIST = "/api/v1/tasks/%s/sections/%s/playlist"
        private val API_V2_TASK_SECTION_PLAY_LIST = "/api/v1/tasks/%s/sections/%s/playlistv2"

        private val API_V1_FAVORITE_PLAY_LIST = "/api/v1/me/playlist"
        private val API_V2_FAVORITE_PLAY_LIST = "/api/v1/me/playlistv2"

        private val API_V2_COMPLETE_SUB_TASKS = "/api/v1/tasks/%s/subtasks/%s/completev2"
        private val API_V1_SUB_TASKS_DETAIL = "/api/v1/tasks/%s/subtasks/%s"
        private val API_V1_READING_SUB_TASK = "/api/v1/tasks/%s/subtasks/%s/mark"
        private val API_V1_TASKS_SUBTASKS_FAVORITE = "/api/v1/tasks/%s/subtasks/%s/favorite"
        private val API_V1_TASKS_SUBTASKS_UNFAVORITE = "/api/v1/tasks/%s/subtasks/%s/unfavorite"
        private val API_V1_FAVORITES = "/api/v1/me/favorites"

        /**
         * Posts to the v2 complete path; for example, taskId "t1" and subTaskId "s2" give
         * "/api/v1/tasks/t1/subtasks/s2/completev2".
         */
        fun completeSubTask(taskId: String?, subTaskId: String?, callback: HSAPICallback<TaskResult>) {
            val request = HSAPIPostRequest(ApiUtil.getBaseUrl(), String.format(API_V2_COMPLETE_SUB_TASKS, taskId, subTaskId), ApiUtil.getUserToken())
            HSAPIClient.request(request, TaskResult::class.java, callback)
        }

        fun getNewsSubTask(taskId: String?, subTaskId: String?,
                           callback: HSAPICallback<NewsSubTaskDetailResult>) {
            // This is the only request in this class that sets a request type, CACHE_AND_NET.
            val request = HSAPIGetRequest(ApiUtil.getBaseUrl(), String.format(API_V1_SUB_TASKS_DETAIL, taskId, subTaskId), ApiUtil.getUserToken())
                    .setRequestType(HSAPIGetRequest.RequestType.CACHE_AND_NET)
            HSAPIClient.request(request, NewsSubTaskDetailResult::class.java, callback)
        }

        /**
         * Favoriting and unfavoriting differ only in their path, and both expect a
         * BooleanRequestData reply.
         */
        fun favSubTask(taskId: String?, subTaskId: String?,
                       callback: HSAPICallback<BooleanRequestData>) {
            val request = HSAPIPostRequest(ApiUtil.getBaseUrl(), String.format(API_V1_TASKS_SUBTASKS_FAVORITE, taskId, subTaskId), ApiUtil.getUserToken())
            HSAPIClient.request(request, BooleanRequestData::class.java, callback)
        }

        fun unfavSubTask(taskId: String?, subTaskId: String?,
                         callback: HSAPICallback<BooleanRequestData>) {
            val request = HSAPIPostRequest(ApiUtil.getBaseUrl(), String.format(API_V1_TASKS_SUBTASKS_UNFAVORITE, taskId, subTaskId), ApiUtil.getUserToken())
            HSAPIClient.request(request, BooleanRequestData::class.java, callback)
        }

        /**
         * 获取已收藏的列表
         */
        fun getFavSubTasks(offset: Int, pageSize: Int,
                           callback: HSAPICallback<FavSubTaskList>) {
            // The favorites path carries no ids, so paging is sent only as the offset and page
            // size parameters, passed through unchanged.
            val request = HSAPIGetRequest(ApiUtil.getBaseUrl(), API_V1_FAVORITES, ApiUtil.getUserToken())
                    .putParam(HSAPIParams.PARAM_OFFSET, offset)
                    .putParam(HSAPIParams.PARAM_PAGE_SIZE, pageSize)
            HSAPIClient.request(request, FavSubTaskList::class.java, callback)
        }

        fun readingSubtask(taskID: String?, subtaskID: String?,
                           callback: HSAPICallback<BaseRequestData>) {
            // Posts to this subtask's mark path and expects only the base reply fields.
            val request = HSAPIPostRequest(ApiUtil.getBaseUrl(), String.format(API_V1_READING_SUB_TASK, taskID, subtaskID), ApiUtil.getUserToken())
            HSAPIClient.request(request, BaseRequestData::class.java, callback)
        }

        /**
         * 获取章节对应的音频列表
         */
        fun getPlayList(taskId: String, sectionId: String,
                        callback: HSAPICallback<ListeningPlayListResult>) {
            // 使用v2接口
            val request = HSAPIGetRequest(ApiUtil.getBaseUrl(), String.format(API_V2_TASK_SECTION_PLAY_LIST, taskId, sectionId), ApiUtil.getUserToken())
            // Unlike the other id-taking methods, this one takes non-null ids, so its path never
            // holds the text "null".
            HSAPIClient.request(request, ListeningPlayListResult::class.java, callback)
        }

        /**
         * Uses the v2 favorite play list path with no parameters, and its reply has the same type
         * as the section play list.
         */
        fun getFavoritePlayList(callback: HSAPICallback<ListeningPlayListResult>) {
            val request = HSAPIGetRequest(ApiUtil.getBaseUrl(), API_V2_FAVORITE_PLAY_LIST, ApiUtil.getUserToken())
            HSAPIClient.request(request, ListeningPlayListResult::class.java, callback)
        }
    }

}
