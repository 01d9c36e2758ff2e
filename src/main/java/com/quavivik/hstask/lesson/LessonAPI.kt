/*
 * Builds the HTTP requests for lesson cards, task ratings, rating tags and replies, subtask
 * summaries and paid-filter task data. Each method fills a path template with ids, puts the base
 * URL registered under "node" and an access token from AccountHammer in front, sets the request
 * type or parameters, and passes the request, the result class and the caller's callback to
 * HSAPIClient.request. Results come back only through that callback. Beyond the constant templates
 * and keys, there is no shared state.
 */
package com.quavivik.hstask.lesson

import com.quavivik.hsibusiness.account.AccountHammer
import com.quavivik.hsinterface.common.request.APIEntityRequest
import com.quavivik.hsinterface.common.request.APIPostRequest
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.http.HSAPIClient
import com.quavivik.hsinterface.http.HSAPIGetRequest
import com.quavivik.hsinterface.http.HSAPIParams
import com.quavivik.hsrating.model.RatingAllTagsResult
import com.quavivik.hsrating.model.RatingTag
import com.quavivik.hsrating.model.RatingUpdateResult
import com.quavivik.hsrating.model.RatingsResult
import com.quavivik.hstask.api.model.SubTaskSummeryResult
import com.quavivik.hstask.api.model.TaskPaidFilterResult
import com.quavivik.hstask.lesson.card.model.LatestSubtaskResult
import com.quavivik.hstask.lesson.card.model.LessonCardResult
import com.quavivik.hsutils.JsonEntityUtils

class LessonAPI {

    /**
     * Every member lives in the companion object, so callers write LessonAPI.getLessonCard(...)
     * without making an instance.
     */
    companion object {

        /**
         * The task id fills the first %s and the section id the second, so "t1" and "s2" give
         * "/api/v1/tasks/t1/sections/s2". CACHE_AND_NET is requested.
         */
        fun getLessonCard(taskID: String, sectionID: String, callback: HSAPICallback<LessonCardResult>) {
            HSAPIClient.request(HSAPIGetRequest(getDefaultNodeUrl(), String.format(LESSON_CARD_IN_SECTION_URL, taskID, sectionID),
                    AccountHammer.INSTANCE.getAccessToken())
                    .setRequestType(HSAPIGetRequest.RequestType.CACHE_AND_NET), LessonCardResult::class.java, callback)

        }

        /**
         * Only the first page, where offset is 0, may be answered from cache with CACHE_AND_NET.
         * Any later page, such as offset 20, is NET_ONLY. offset and pageSize go out as query
         * parameters.
         */
        fun getLessonRatings(taskID: String, offset: Int, pageSize: Int, callback: HSAPICallback<RatingsResult?>) {
            HSAPIClient.request(HSAPIGetRequest(getDefaultNodeUrl(), String.format(LESSON_RATINGS_URL_V2, taskID),
                    AccountHammer.INSTANCE.getAccessToken()).setRequestType(if (offset == 0) {
                HSAPIGetRequest.RequestType.CACHE_AND_NET
            } else {
                HSAPIGetRequest.RequestType.NET_ONLY
            })
                    .addParam(HSAPIParams.PARAM_OFFSET, offset)
                    .addParam(HSAPIParams.PARAM_PAGE_SIZE, pageSize),
                    RatingsResult::class.java, callback)
        }

        /**
         * Content id and creator are joined by a comma into one path segment, so "c9" and "u3"
         * give "/api/v1/ratingsv2/c9,u3". No request type is set, so the request keeps whatever
         * default HSAPIGetRequest has.
         */
        fun getRatingItemDetail(contentID: String, creator: String, callback: HSAPICallback<RatingUpdateResult?>) {
            HSAPIClient.request(HSAPIGetRequest(getDefaultNodeUrl(), String.format(LESSON_RATINGS_ITEM_DETAIL_URL, "$contentID,$creator"),
                    AccountHammer.INSTANCE.getAccessToken()),
                    RatingUpdateResult::class.java, callback)
        }

        /**
         * No user id is passed. The path sits under "/me/" and only the access token goes with the
         * request.
         */
        fun getLessonRating(taskID: String, callback: HSAPICallback<RatingUpdateResult?>) {
            HSAPIClient.request(HSAPIGetRequest(getDefaultNodeUrl(), String.format(LESSON_TASK_RATINGS_URL, taskID),
                    AccountHammer.INSTANCE.getAccessToken()),
                    RatingUpdateResult::class.java, callback)
        }

        /**
         * The expand value goes out as the "expand" query parameter.
         */
        fun getTaskRatingTags(taskID: String, expand: Int, callback: HSAPICallback<RatingAllTagsResult?>) {
            HSAPIClient.request(HSAPIGetRequest(getDefaultNodeUrl(), String.format(API_V1_RATING_TAGS, taskID),
                    AccountHammer.INSTANCE.getAccessToken())
                    .addParam(PARAM_EXPAND, expand),
                    RatingAllTagsResult::class.java, callback)
        }

        /**
         * The JSON body holds the comment, the star value and the tags reduced to their ids. It is
         * sent to the same ratingsv2 path that getLessonRatings reads.
         */
        fun createOrUpdateRating(taskID: String, comment: String, star: Float, tags: List<RatingTag>, callback: HSAPICallback<RatingUpdateResult?>) {
            try {
                HSAPIClient.request(APIEntityRequest(getDefaultNodeUrl(), String.format(LESSON_RATINGS_URL_V2, taskID),
                        JsonEntityUtils.Builder()
                                .put(PARAM_COMMENT, comment)
                                .put(PARAM_STAR, star)
                                .putList(PARAM_RATING_TAGS, tags.map { it.id }
                                )
                                .build(), "application/json",
                        AccountHammer.getInstance().getAccessToken()),
                        RatingUpdateResult::class.java,
                        callback)
            } catch (e: Exception) {
                // If an exception is thrown while building or sending, only the stack trace is
                // printed and the callback is not called from here.
                e.printStackTrace()
            }
        }

        /**
         * The reply text and its target go out as the "reply" and "to" parameters of a POST to the
         * ratingsv2 reply path.
         */
        fun createOrUpdateRatingReply(taskID: String, reply: String, to: String,
                                      callback: HSAPICallback<RatingUpdateResult?>) {
            HSAPIClient.request(APIPostRequest(getDefaultNodeUrl(), String.format(LESSON_RATINGS_REPLY_V2, taskID),
                    AccountHammer.INSTANCE.getAccessToken()).addParam(PARAM_REPLY, reply).addParam(PARAM_REPLY_TO, to), RatingUpdateResult::class.java, callback)
        }


        /**
         * NET_ONLY is used, so the latest subtask is always asked of the network and never served
         * from cache.
         */
        fun getLatestLessonCard(taskId: String?, callback: HSAPICallback<LatestSubtaskResult>) {
            HSAPIClient.request(HSAPIGetRequest(getDefaultNodeUrl(), String.format(API_V1_SUBTASK_LASTEST, taskId),
                    AccountHammer.getInstance().getAccessToken()).setRequestType(HSAPIGetRequest.RequestType.NET_ONLY), LatestSubtaskResult::class.java, callback)
        }

        /**
         * The task id fills the first %s and the subtask id the second.
         */
        fun getSubTaskSummery(taskId: String?, subtaskID: String?, callback: HSAPICallback<SubTaskSummeryResult?>) {
            HSAPIClient.request(HSAPIGetRequest(getDefaultNodeUrl(), String.format(API_V1_COMMENT_SUMMARY, taskId, subtaskID),
                    AccountHammer.getInstance().getAccessToken()), SubTaskSummeryResult::class.java, callback)
        }


        /**
         * The plain task path is fetched NET_ONLY, so each call asks the server again.
         */
        fun getPaidFilterTasks(taskId: String?, callback: HSAPICallback<TaskPaidFilterResult?>) {
            HSAPIClient.request(HSAPIGetRequest(getDefaultNodeUrl(), String.format(API_V1_FILTER_TASKS, taskId),
                    AccountHammer.getInstance().getAccessToken()).setRequestType(HSAPIGetRequest.RequestType.NET_ONLY), TaskPaidFilterResult::class.java, callback)
        }


        /**
         * If no URL is registered under "node", this falls back to an empty string rather than
         * null.
         */
        fun getDefaultNodeUrl(): String {
            return HSAPIClient.getUrl("node") ?: ""
        }

        /**
         * Same lookup under the "pay" key, with an empty string as the fallback.
         */
        fun getPayURL(): String {
            return HSAPIClient.getUrl("pay")?: ""
        }

        /**
         * Same lookup under the "pay_return" key, with an empty string as the fallback.
         */
        fun getPayReturnURL(): String {
            return HSAPIClient.getUrl("pay_return")?: ""
        }

        /**
         * Each %s is filled by position through String.format in the methods above.
         */
        private val LESSON_CARD_IN_SECTION_URL = "/api/v1/tasks/%s/sections/%s"
        private val LESSON_RATINGS_URL_V2 = "/api/v1/tasks/%s/ratingsv2"
        private val LESSON_RATINGS_REPLY_V2 = "/api/v1/tasks/%s/ratingsv2/reply"
        private val LESSON_TASK_RATINGS_URL = "/api/v1/me/tasks/%s/ratings"
        private val LESSON_SLIDE_PAGES = "/api/v1/slides/%s/pages"
        private val API_V1_RATING_TAGS = "/api/v1/tasks/%s/ratingTags"
        private val LESSON_RATINGS_ITEM_DETAIL_URL = "/api/v1/ratingsv2/%s"

        /**
         * These keys name the JSON fields or request parameters that the rating methods send.
         */
        private val PARAM_COMMENT = "comment"
        private val PARAM_STAR = "star"
        private val PARAM_EXPAND = "expand"
        private val PARAM_RATING_TAGS = "tags"
        private val PARAM_REPLY = "reply"
        private val PARAM_REPLY_TO = "to"

        /**
         * The task id fills the first %s of both templates, and the subtask id the second %s of
         * the summary path.
         */
        private val API_V1_SUBTASK_LASTEST = "/api/v1/tasks/%s/subtasks/latest"
        private val API_V1_COMMENT_SUMMARY = "/api/v1/tasks/%s/subtasks/%s/comments/summary"

        //课程权限过滤
        private val API_V1_FILTER_TASKS = "/api/v1/tasks/%s"
    }


}
