/*
 * Wraps the invitation endpoints of the API host as static calls. Each method builds a request
 * from ApiUtil's host, a path and a token, then hands it to HSAPIClient.execute with the class to
 * parse the reply into and the caller's callback. All calls except invitation send the signed-in
 * user's token from AccountManager. The two list/info reads set a cache policy, while the other
 * three leave the request's default.
 */
package com.quavivik.normandy.app.invitation

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData
import com.quavivik.hsibusiness.account.manager.AccountManager
import com.quavivik.hsinterface.common.request.HSAPIRequest
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.http.HSAPIClient
import com.quavivik.hsinterface.http.HSAPIGetRequest
import com.quavivik.normandy.app.invitation.model.InvitationInfoResult
import com.quavivik.normandy.app.invitation.model.InvitedUserInfoResult
import com.quavivik.normandy.base.api.ApiUtil

class InvitationAPI {
    companion object {
        /**
         * Fixed page size sent as "limit" by getInvitedUsers, so every page asks for at most 100
         * users.
         */
        private val limit = 100

        private val API_ME_INVITATIONS_ACTIVATE = "api/v1/me/invitations/activate"

        /**
         * The code is put straight into the path, e.g. "ABC" gives "api/v1/invitations/ABC", with
         * no escaping.
         */
        private val API_INVITATIONS_CODE = "api/v1/invitations/%s"

        private val API_ME_INVITATIONS = "api/v1/me/invitations"

        private val API_ME_CONFIG_INVITE = "api/v1/me/config/%s"

        /**
         * Uses ApiUtil's default token, not the user token, so the lookup does not depend on a
         * signed-in account.
         */
        fun invitation(inputCode: String, callback: HSAPICallback<BaseRequestSingleData<*>>) {

            HSAPIClient
                    .execute(HSAPIRequest(ApiUtil.getApiHost(), String.format(API_INVITATIONS_CODE, inputCode), ApiUtil.getDefaultToken()), BaseRequestSingleData::class.java, callback)
        }

        /**
         * Same path as submitInvitationCode but with no "code" query parameter.
         */
        fun activateCode(callback: HSAPICallback<BaseRequestSingleData<*>>) {
            HSAPIClient
                    .execute(HSAPIRequest(ApiUtil.getApiHost(), API_ME_INVITATIONS_ACTIVATE, AccountManager.getUserToken()), BaseRequestSingleData::class.java, callback)
        }

        /**
         * The redeem screen's request: activates the entered code (its decimal value, under
         * "code") for the signed-in user. activateCode sends no code and activates the user's own.
         */
        fun submitInvitationCode(inputCode: String, callback: HSAPICallback<BaseRequestSingleData<*>>) {
            HSAPIClient
                    .execute(HSAPIRequest(ApiUtil.getApiHost(), API_ME_INVITATIONS_ACTIVATE, AccountManager.getUserToken()).addQueryParam("code", inputCode), BaseRequestSingleData::class.java, callback)
        }

        /**
         * Always reads from the network. For example, start = 0 sends "start=0&limit=100".
         */
        fun getInvitedUsers(start: Int, callback: HSAPICallback<InvitedUserInfoResult>) {
            HSAPIClient
                    .execute(HSAPIGetRequest(ApiUtil.getApiHost(), API_ME_INVITATIONS, AccountManager.getUserToken())
                            .setRequestType(HSAPIGetRequest.RequestType.NET_ONLY).addQueryParam("start", start).addQueryParam("limit", limit),
                            InvitedUserInfoResult::class.java, callback)
        }

        fun getInvitationInfo(callback: HSAPICallback<InvitationInfoResult>) {
            // The path becomes "api/v1/me/config/invite". CACHE_AND_NET lets the callback get a
            // cached result as well as the network one.
            HSAPIClient.execute(HSAPIGetRequest(ApiUtil.getApiHost(), String.format(API_ME_CONFIG_INVITE, "invite"), AccountManager.getUserToken())
                    .setRequestType(HSAPIGetRequest.RequestType.CACHE_AND_NET), InvitationInfoResult::class.java, callback)
        }

    }
}
