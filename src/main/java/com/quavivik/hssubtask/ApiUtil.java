/*
 * Static helpers for the subtask requests. The base URL is built from HSAPIClient's "node" host
 * setting, and the token is the current account's access token.
 */
package com.quavivik.hssubtask;

import com.quavivik.hsibusiness.account.AccountHammer;
import com.quavivik.hsinterface.http.HSAPIClient;

/**
 * The subtask APIs' host and token. The host is the node server's (a default: the host setting
 * replaces it); the token slot of each request carries the user's access token (getPragmaToken
 * is the name the OCS requests read it by).
 */
public class ApiUtil {

    /** The base URL, without a trailing "/" (OCSApi appends paths that begin with one). */
    public static String getBaseUrl() {
        return HSAPIClient.base(HSAPIClient.getUrl("node"));
    }

    /** The base URL, ending with "/". */
    public static String getDefaultNodeUrl() {
        String url = getBaseUrl();
        // Adds the slash only when it is missing, so a relative path such as
        // web/exercise_result.html appended afterwards gets exactly one separator.
        return url.endsWith("/") ? url : url + "/";
    }

    public static String getUserToken() {
        return AccountHammer.getInstance().getAccessToken();
    }

    public static String getPragmaToken() {
        return getUserToken();
    }
}
