/*
 * Issues search requests to the league host through HSAPIClient. Each call passes the caller's
 * token both as the request token and again as a query parameter.
 */
package com.quavivik.normandy.app.league.search

import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.http.HSAPIClient
import com.quavivik.hsinterface.http.HSAPIGetRequest
import com.quavivik.hsinterface.http.HSAPIParams
import com.quavivik.normandy.app.league.search.model.SearchHotResult
import com.quavivik.normandy.app.league.search.model.SearchResult
import com.quavivik.normandy.base.api.ApiUtil

object LeagueSearchAPI {

    /**
     * Query key that repeats the token in the URL alongside the token given to the request.
     */
    private val PARAM_TOKEN = "pragma-token"


    /**
     * Always goes to the network. Null keyword or searchType values are handed to addQueryParam as
     * they are.
     */
    fun getSearchResult(keyword: String?, searchType: String?, start: Int, limit: Int, token: String, callback: HSAPICallback<SearchResult>) {

        HSAPIClient
                .execute(HSAPIGetRequest(ApiUtil.getLeagueHost(), "/Search", token)
                        .setRequestType(HSAPIGetRequest.RequestType.NET_ONLY).addQueryParam(HSAPIParams.getStartKey(), start).addQueryParam(HSAPIParams.getLimitKey(), limit).addQueryParam("keyword", keyword).addQueryParam("searchType", searchType).addQueryParam(PARAM_TOKEN, token), SearchResult::class.java, callback)
    }

    /**
     * Sets no request type, so the request's default cache policy applies.
     */
    fun getHotSearchLabels(count: Int, token: String, callback: HSAPICallback<SearchHotResult>) {

        HSAPIClient
                .execute(HSAPIGetRequest(ApiUtil.getLeagueHost(), "/Search/HotLabel", token).addQueryParam("count", count).addQueryParam(PARAM_TOKEN, token), SearchHotResult::class.java, callback)
    }


}
