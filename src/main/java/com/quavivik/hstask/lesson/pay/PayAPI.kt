/*
 * Builds and sends the payment requests for a lesson task: creating an order from an OrderInfo,
 * paying with a code, consuming an invitation, and reading the invite config. Each POST turns its
 * JSON body into a UTF-8 StringEntity, and every request carries the current account's access
 * token. Results go to the caller's HSAPICallback. The companion methods keep no state and share
 * only the path constants, so they can be called in any order.
 */
package com.quavivik.hstask.lesson.pay

import com.quavivik.common.util.Logger
import com.quavivik.hsbase.api.apimodel.BaseRequestData
import com.quavivik.hsibusiness.account.AccountHammer
import com.quavivik.hsinterface.common.request.HSAPIPostRequest
import com.quavivik.hsinterface.json.JsonUtils
import com.quavivik.hsinterface.http.HSAPIGetRequest
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.http.HttpClient
import com.quavivik.hsinterface.http.extension.sendWithTag
import com.quavivik.hstask.api.TaskApi
import com.quavivik.hstask.lesson.LessonAPI
import com.quavivik.hstask.lesson.pay.model.OrderCreateResult
import com.quavivik.hstask.lesson.pay.model.OrderInfo
import com.quavivik.hstask.lesson.pay.model.UserConfigInfoResult
import org.apache.http.entity.StringEntity
import org.json.JSONArray
import org.json.JSONObject

class PayAPI {
    companion object {
        private val CREATE_ORDER = "/api/v1/orders2"
        private val PAY_BY_CODE = "/api/v1/transactions"
        private val PAY_BY_INVITATIONS_CODE = "/api/v1/me/invitations/consume"
        /**
         * Format pattern whose %s is filled by getInvitationInfo; with "invite" it becomes
         * api/v1/me/config/invite.
         */
        private val API_INVITATION_INVITATION_INFO = "api/v1/me/config/%s"

        fun createOrder(order: OrderInfo, callback: HSAPICallback<OrderCreateResult>) {
            // Only this method catches exceptions; if serializing or building the request throws,
            // the trace is printed and the callback is never invoked.
            try {
                val raw: String = JsonUtils.toJson(order)
                Logger.log("raw=" + raw)
                val postEntity = StringEntity(raw, "UTF-8")

                // Order creation is sent to the default lesson node, while the other requests use
                // TaskApi.getMeTasksPath() as their base.
                val request = HSAPIPostRequest(LessonAPI.getDefaultNodeUrl(), CREATE_ORDER, postEntity, "application/json", AccountHammer.getInstance().accessToken)
                HttpClient.send(request, OrderCreateResult::class.java, callback)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun createOrderByCode(tag: String, taskId: String, groupIds: String, code: String, callback: HSAPICallback<BaseRequestData>) {
            val json = JSONObject()
            json.put("taskId", taskId)
            // groupIds is a comma-separated string turned into a JSON array, e.g. "12,34" becomes
            // ["12","34"]; spaces are kept, and an empty string yields [""].
            json.put("groupIds", JSONArray(groupIds.split(",")))
            json.put("code", code)
            val raw = json.toString()
            val postEntity = StringEntity(raw, "UTF-8")
            val request = HSAPIPostRequest(TaskApi.getMeTasksPath(), PAY_BY_CODE, postEntity, "application/json", AccountHammer.getInstance().accessToken)
            // Unlike the other requests, this one is sent with the caller's tag.
            HttpClient.sendWithTag(request, BaseRequestData::class.java, callback, tag)
        }

        fun payByInvitationsCode(taskId: String, callback: HSAPICallback<BaseRequestData>) {
            val json = JSONObject()
            json.put("taskId", taskId)
            val raw = json.toString()
            val postEntity = StringEntity(raw, "UTF-8")
            val request = HSAPIPostRequest(TaskApi.getMeTasksPath(), PAY_BY_INVITATIONS_CODE, postEntity, "application/json", AccountHammer.INSTANCE.accessToken)
            HttpClient.send(request, BaseRequestData::class.java, callback)
        }

        fun getInvitationInfo(callback: HSAPICallback<UserConfigInfoResult>) {
            var request = HSAPIGetRequest(TaskApi.getMeTasksPath(), String.format(API_INVITATION_INVITATION_INFO, "invite"), AccountHammer.INSTANCE.accessToken)
            // The value returned by setRequestType replaces request, and that value is what gets
            // sent, so the CACHE_AND_NET type applies.
            request = request.setRequestType(HSAPIGetRequest.RequestType.CACHE_AND_NET)
            HttpClient.send(request, UserConfigInfoResult::class.java, callback);
        }
    }

}
