/*
 * Builds and sends the app's task-related HTTP calls: task lists and filters, single-task details,
 * subscribing, completing and pinning tasks, teacher pages, and keyword search. Every call goes to
 * the base URL that getDefaultNodeUrl reads from ApiClient and carries the access token of
 * AccountHammer's current account. GET calls are HSAPIGetRequest objects whose request type
 * decides between cache-plus-network and network-only, while actions are PostRequest or
 * EntityRequest objects. Each method hands its request to ApiClient with the result class to parse
 * into and the caller's callback, so the calls keep no state and need no particular order.
 */
package com.quavivik.hstask.api

import com.quavivik.common.util.Logger
import com.quavivik.hsbase.api.apimodel.BaseRequestData
import com.quavivik.hsbase.api.apimodel.BooleanRequestData
import com.quavivik.hsibusiness.account.AccountHammer
import com.quavivik.hsinterface.common.request.EntityRequest
import com.quavivik.hsinterface.common.request.PostRequest
import com.quavivik.hsinterface.http.ApiClient
import com.quavivik.hsinterface.http.ApiParams
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.http.HSAPIGetRequest
import com.quavivik.hstask.api.model.TaskCreatorResult
import com.quavivik.hstask.api.model.TaskListResult
import com.quavivik.hstask.api.model.TaskResult
import com.quavivik.hstask.api.model.TaskSectionsResult
import com.quavivik.hstask.search.model.SearchHotResult
import com.quavivik.hstask.search.model.SearchTeachersResult
import com.quavivik.hstask.store.model.FilterResult
import org.apache.http.entity.ByteArrayEntity

/**
 * Holds no instance state; every call lives in the companion object and is used as
 * TaskApi.getTaskList(...) and so on.
 */
class TaskApi {

    companion object {
        private val API_V1_ME_TASKS = "/api/v1/me/tasks"
        /**
         * Paths holding %s are filled with a task or teacher id through String.format; a null id
         * is formatted as the text "null".
         */
        private val API_V1_TASK = "/api/v1/tasks/%s"
        private val API_V1_TASKS = "/api/v1/tasks"
        /**
         * This is the same path as API_V1_TASKS, so a keyword search differs from a filtered list
         * only by its query parameters.
         */
        private val API_V1_TASKS_SEARCH = "/api/v1/tasks"
        private val API_V1_TASKS_SEARCH_CONFIG = "/api/v1/configs/search"
        private val API_V1_TASKS_SEARCH_TEACHERS = "/api/v1/teachers"
        private val API_V1_CLASSIC_TASKS = "/api/v1/tasks/classic"
        private val API_V1_TAGS = "/api/v1/tags"
        private val API_V1_SUB_TASKS = "/api/v1/tasks/%s/subtasks"
        private val API_V1_SUBSCRIBE = "/api/v1/tasks/%s/subscribe"
        private val API_V1_BATCH_SUBSCRIBE2 = "/api/v1/tasks/batchsubscribev2"
        private val API_V1_UNSUBSCRIBE = "/api/v1/tasks/%s/unsubscribev2"
        private val API_V1_COMPLETE_TASK = "/api/v1/tasks/%s/complete"

        /**
         * Query and body keys; the expand values are sent on their own or joined with a dot.
         */
        private val PARAM_TASK_IDS = "taskIds"
        private val PARAM_TASK_EXPAND = "expand"
        private val PARAM_TASK_EXPAND_SECTIONS = "sections"
        private val PARAM_TASK_EXPAND_SUBTASKS = "subtasks"
        private val PARAM_TASK_EXPAND_RATING_TAGS = "ratingTags"
        private val PARAM_FORCE_SUBSCRIBE = "forceSubscribe"

        private val API_V1_TEACHER_INFO = "/api/v1/teachers/%s"
        private val API_V1_TEACHER_TASKS = "/api/v1/teachers/%s/tasks/"
        private val API_V1_TASK_PLAN = "/api/v1/tasks/%s/plan"

        private val PARAM_TASK_PLAN_DAILY_COUNT = "daily_count"

        private val API_V1_TASK_TOP = "/api/v1/tasks/%s/top"

        private val API_V1_ME_CONFIG = "/api/v1/me/config/invite"

        /**
         * Each request here resolves its host through this method, so a missing "node" entry gives
         * an empty base string rather than null.
         */
        fun getDefaultNodeUrl(): String {
            return ApiClient.getBaseUrl("node") ?: ""
        }

        /** The base URL of the user's own task calls (the node). */
        fun getMeTasksPath(): String = getDefaultNodeUrl()

        /**
         * 按筛选条件获取任务列表
         */
        fun getTaskList(
            offset: Int,
            pageSize: Int,
            lang: String,
            filterMap: Map<String, String>,
            callback: HSAPICallback<TaskListResult>
        ) {

            // Only pages past the first go network-only; any offset not above zero, a negative one
            // included, takes the cache-and-network path, whereas getMyTasks tests offset == 0
            // instead.
            val requestType = if (offset > 0) {
                HSAPIGetRequest.RequestType.NET_ONLY
            } else {
                HSAPIGetRequest.RequestType.CACHE_AND_NET
            }

            val req = HSAPIGetRequest(getDefaultNodeUrl(), API_V1_TASKS, AccountHammer.getInstance().accessToken).setRequestType(requestType)
            req.addQueryParam(ApiParams.PARAM_OFFSET, offset)
                .addQueryParam(ApiParams.PARAM_PAGE_SIZE, pageSize)
                .addQueryParam("lang", lang)

            // Each filter entry becomes one more query parameter after offset, page size and lang,
            // so {"tag": "math"} adds tag=math to the query.
            val entries = filterMap.entries
            for ((key, value) in entries) {
                req.addQueryParam(key, value)
            }

            ApiClient.request(req, TaskListResult::class.java, callback)
        }

        fun getFilters(lang: String, callback: HSAPICallback<FilterResult>) {
            // The tag list is always read cache-and-network, whatever the language.
            val req = HSAPIGetRequest(getDefaultNodeUrl(), API_V1_TAGS, AccountHammer.getInstance().accessToken)
                .setRequestType(HSAPIGetRequest.RequestType.CACHE_AND_NET)
                .addQueryParam("lang", lang)
            ApiClient.request(req, FilterResult::class.java, callback)
        }

        /**
         * 我的任务列表
         */
        fun getMyTasks(offset: Int, pageSize: Int, lang: String, callback: HSAPICallback<TaskListResult>) {
            // The first page may be shown from cache before the network answer, while later pages
            // always hit the network so paging does not mix in stale data.
            val requestType = if (offset == 0)
                HSAPIGetRequest.RequestType.CACHE_AND_NET
            else
                HSAPIGetRequest.RequestType.NET_ONLY

            val req = HSAPIGetRequest(getDefaultNodeUrl(), API_V1_ME_TASKS, AccountHammer.getInstance().accessToken).setRequestType(requestType)
                .addQueryParam(ApiParams.PARAM_OFFSET, offset)
                .addQueryParam(ApiParams.PARAM_PAGE_SIZE, pageSize)
                .addQueryParam("lang", lang)
            ApiClient.request(req, TaskListResult::class.java, callback)
        }

        /**
         * 查看任务基本信息
         */
        fun getTaskSimpleInfo(taskId: String?, callback: HSAPICallback<TaskResult>) {
            // Passing false twice means no expand parameter is sent, so only the task's own fields
            // come back.
            getTaskInfo(taskId, false, false, callback)
        }

        /**
         * 查看任务，可包含章节及子任务信息
         */
        fun getTaskInfo(taskId: String?, isWithSection: Boolean, isWithSubtask: Boolean, callback: HSAPICallback<TaskResult>) {
            val req = HSAPIGetRequest(getDefaultNodeUrl(), String.format(API_V1_TASK, taskId), AccountHammer.getInstance().accessToken)
            // True and true sends expand=sections.subtasks and true and false sends
            // expand=sections; subtasks asked for without sections send no expand at all, so
            // isWithSubtask only has an effect together with isWithSection.
            if (isWithSection && isWithSubtask) {
                req.addQueryParam(PARAM_TASK_EXPAND, "$PARAM_TASK_EXPAND_SECTIONS.$PARAM_TASK_EXPAND_SUBTASKS")
            } else if (isWithSection) {
                req.addQueryParam(PARAM_TASK_EXPAND, PARAM_TASK_EXPAND_SECTIONS)
            }
            // Every getTaskInfo call asks for forceSubscribe=1, while getTaskWithRating never
            // does.
            req.addQueryParam(PARAM_FORCE_SUBSCRIBE, "1")
            req.setRequestType(HSAPIGetRequest.RequestType.NET_ONLY)
            // The caller's callback is wrapped together with the task id instead of being passed
            // to ApiClient directly.
            ApiClient.request(req, TaskResult::class.java, TaskInfoAPICallback(taskId, callback))
        }

        /**
         * 获取任务信息，包含评分标签
         */
        fun getTaskWithRating(taskId: String?, callback: HSAPICallback<TaskResult>) {
            val req = HSAPIGetRequest(getDefaultNodeUrl(), String.format(API_V1_TASK, taskId), AccountHammer.getInstance().accessToken)
            // Asks only for the rating tags and, unlike getTaskInfo, allows a cached answer before
            // the network one.
            req.addQueryParam(PARAM_TASK_EXPAND, PARAM_TASK_EXPAND_RATING_TAGS)
            req.setRequestType(HSAPIGetRequest.RequestType.CACHE_AND_NET)
            ApiClient.request(req, TaskResult::class.java, TaskInfoAPICallback(taskId, callback))
        }

        /**
         * Callers that pass no request type get cache-and-network.
         */
        fun getTaskSections(
            taskId: String, callback: HSAPICallback<TaskSectionsResult>,
            requestType: HSAPIGetRequest.RequestType = HSAPIGetRequest.RequestType.CACHE_AND_NET
        ) {
            val req = HSAPIGetRequest(getDefaultNodeUrl(), String.format(API_V1_SUB_TASKS, taskId), AccountHammer.getInstance().accessToken)
                .setRequestType(requestType)
            ApiClient.request(req, TaskSectionsResult::class.java, callback)
        }

        //订阅
        fun subscribeTask(taskId: String?, callback: HSAPICallback<TaskResult>) {
            // Subscribing is a POST with no body; the task id travels only in the path.
            val req = PostRequest(getDefaultNodeUrl(), String.format(API_V1_SUBSCRIBE, taskId), AccountHammer.getInstance().accessToken)
            ApiClient.request(req, TaskResult::class.java, callback)
        }

        /**
         * 批量订阅
         */
        fun subscribeBatchTask(taskIds: List<String>, callback: HSAPICallback<BooleanRequestData>) {

            // Joins the ids with commas and no trailing comma: ["12", "34"] becomes "12,34".
            val sb = StringBuilder()

            for (i in taskIds.indices) {
                sb.append(taskIds[i])
                if (i != taskIds.size - 1) {
                    sb.append(",")
                }
            }

            val taskIdStr = sb.toString()

            // The ids are placed between the brackets as bare values, not quoted strings, so
            // ["12", "34"] gives {"taskIds":[12,34]}, and an empty list gives {"taskIds":[]}.
            val jsonData = "{\"$PARAM_TASK_IDS\":[$taskIdStr]}"

            // If encoding or building the request throws, the trace is printed and the callback is
            // never called, so the caller gets neither success nor failure.
            try {
                val data = jsonData.toByteArray(Charsets.UTF_8)
                val body = ByteArrayEntity(data)
                Logger.debug(" subscribeBatchTask = $jsonData")
                // The body is sent as application/json with the current access token.
                val request = EntityRequest(getDefaultNodeUrl(), API_V1_BATCH_SUBSCRIBE2, body, "application/json", AccountHammer.getInstance().accessToken)
                ApiClient.request(request, BooleanRequestData::class.java, callback)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        fun unSubscribeTask(taskId: String?, callback: HSAPICallback<TaskResult>) {
            // Unsubscribing mirrors subscribeTask: a bodiless POST that parses the reply as
            // TaskResult.
            val req = PostRequest(getDefaultNodeUrl(), String.format(API_V1_UNSUBSCRIBE, taskId), AccountHammer.getInstance().accessToken)
            ApiClient.request(req, TaskResult::class.java, callback)
        }

        fun completeTask(taskId: String?, callback: HSAPICallback<TaskResult>) {
            // Completing a task is also a bodiless POST keyed only by the id in the path.
            val req = PostRequest(getDefaultNodeUrl(), String.format(API_V1_COMPLETE_TASK, taskId), AccountHammer.getInstance().accessToken)
            ApiClient.request(req, TaskResult::class.java, callback)
        }

        /**
         * 获取经典课程列表
         */
        fun getFilteredClassicTasks(offset: Int, pageSize: Int, lang: String, callback: HSAPICallback<TaskListResult>) {
            // Unlike the other paged lists, this one uses cache-and-network for every offset.
            val req = HSAPIGetRequest(getDefaultNodeUrl(), API_V1_CLASSIC_TASKS, AccountHammer.getInstance().accessToken)
                .setRequestType(HSAPIGetRequest.RequestType.CACHE_AND_NET)

            req.addQueryParam(ApiParams.PARAM_OFFSET, offset)
                .addQueryParam(ApiParams.PARAM_PAGE_SIZE, pageSize)
                .addQueryParam("lang", lang)
            ApiClient.request(req, TaskListResult::class.java, callback)
        }

        /**
         * 获取老师信息
         */
        fun getTeacherInfo(teacherId: String?, callback: HSAPICallback<TaskCreatorResult>) {
            // No request type is set, so this call runs with the request's default.
            val req = HSAPIGetRequest(getDefaultNodeUrl(), String.format(API_V1_TEACHER_INFO, teacherId), AccountHammer.getInstance().accessToken)
            ApiClient.request(req, TaskCreatorResult::class.java, callback)
        }

        /**
         * 获取老师的课程列表
         */
        fun getTeacherTasks(teacherId: String?, offset: Int, pageSize: Int, callback: HSAPICallback<TaskListResult>) {
            // Same first-page rule as getMyTasks; this list sends no lang parameter.
            val requestType = if (offset == 0)
                HSAPIGetRequest.RequestType.CACHE_AND_NET
            else
                HSAPIGetRequest.RequestType.NET_ONLY
            val req = HSAPIGetRequest(getDefaultNodeUrl(), String.format(API_V1_TEACHER_TASKS, teacherId), AccountHammer.getInstance().accessToken)
                .setRequestType(requestType)
                .addQueryParam(ApiParams.PARAM_OFFSET, offset)
                .addQueryParam(ApiParams.PARAM_PAGE_SIZE, pageSize)
            ApiClient.request(req, TaskListResult::class.java, callback)
        }

        /**
         * The caller picks the request type and a tag, and the tag is handed to
         * ApiClient.requestWithTag together with the request.
         */
        fun searchTaskByKeyword(
            keyword: String?, offset: Int, pageSize: Int,
            callback: HSAPICallback<TaskListResult>, requestType: HSAPIGetRequest.RequestType, tag: String
        ) {

            val req = HSAPIGetRequest(getDefaultNodeUrl(), API_V1_TASKS_SEARCH, AccountHammer.getInstance().accessToken)
                .setRequestType(requestType)
                .addQueryParam("keyword", keyword)
                .addQueryParam(ApiParams.PARAM_OFFSET, offset)
                .addQueryParam(ApiParams.PARAM_PAGE_SIZE, pageSize)

            ApiClient.requestWithTag(req, TaskListResult::class.java, callback, tag)

        }

        fun topTask(taskId: String?, callback: HSAPICallback<BaseRequestData>) {
            // Pinning a task is a bodiless POST whose reply is read only as BaseRequestData.
            val req = PostRequest(getDefaultNodeUrl(), String.format(API_V1_TASK_TOP, taskId), AccountHammer.getInstance().accessToken)
            ApiClient.request(req, BaseRequestData::class.java, callback)
        }

        /**
         * The search configuration is read cache-and-network and sent with the caller's tag.
         */
        fun getSearchHot(callback: HSAPICallback<SearchHotResult>, tag: String) {
            val req = HSAPIGetRequest(getDefaultNodeUrl(), API_V1_TASKS_SEARCH_CONFIG, AccountHammer.getInstance().accessToken)
                .setRequestType(HSAPIGetRequest.RequestType.CACHE_AND_NET)
            ApiClient.requestWithTag(req, SearchHotResult::class.java, callback, tag)
        }


        /**
         * Mirrors searchTaskByKeyword but targets the teachers path and parses
         * SearchTeachersResult.
         */
        fun searchTeachersByKeyword(
            keyword: String?, offset: Int, pageSize: Int,
            callback: HSAPICallback<SearchTeachersResult>, requestType: HSAPIGetRequest.RequestType, tag: String
        ) {

            val req = HSAPIGetRequest(getDefaultNodeUrl(), API_V1_TASKS_SEARCH_TEACHERS, AccountHammer.getInstance().accessToken)
                .setRequestType(requestType)
                .addQueryParam("keyword", keyword)
                .addQueryParam(ApiParams.PARAM_OFFSET, offset)
                .addQueryParam(ApiParams.PARAM_PAGE_SIZE, pageSize)

            ApiClient.requestWithTag(req, SearchTeachersResult::class.java, callback, tag)

        }

    }
}
