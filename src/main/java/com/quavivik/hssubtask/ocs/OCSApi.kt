/*
 * Fetches a fresh user sign for one courseware from the server with a single REST call.
 * refreshUserSign builds the URL from the base URL, a fixed path and the courseware id, sends the
 * user agent and token header, and returns the sign only when the response is HTTP 200.
 */
package com.quavivik.hssubtask.ocs

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.quavivik.framework.app.RunTimeManager
import com.quavivik.hssubtask.ApiUtil
import com.quavivik.hssubtask.ocs.model.OCSRefreshUserSignResult
import com.quavivik.restvolley.webapi.request.RestRequest
import java.net.HttpURLConnection

/**
 * 描述:OCS接口入口
 */
class OCSApi {

    companion object{
        /**
         * The courseware id is appended directly after the trailing '=', so a null id becomes the
         * text null in the URL.
         */
        private var refreshUserSignPath="/api/v1/me/usersign?coursewareid=" //刷新usersign的接口地址

        fun refreshUserSign(coursewareid: String?): String?{
            var mUsersign:String?=null
            val mRuntimeManager = RunTimeManager.instance()
            val mRequestBuilder = RestRequest(mRuntimeManager.getContext())
                        .setRetryPolicy(DefaultRetryPolicy())
                        .setShouldCache(true)
                        .setUrl(ApiUtil.getBaseUrl() + refreshUserSignPath + coursewareid)
                        .setPriority(Request.Priority.NORMAL)
                        .setCharset("UTF-8")
            val mRequest = mRequestBuilder.setUserAgent(mRuntimeManager.getUserAgent()).addHeader("Pragma-Token", ApiUtil.getPragmaToken()).execute(OCSRefreshUserSignResult::class.java)
            // Any other status leaves the result null, so a caller sees null both on failure and
            // when the response carries no sign.
            if(mRequest.statusCode== HttpURLConnection.HTTP_OK){
                mUsersign=mRequest.data.data.userSign
            }
            return mUsersign
        }
    }



}
