/*
 * Static getters over fixed host strings and a token constant.
 */
package com.quavivik.normandy.base.api;

/**
 * The app's API hosts and default token. The hosts are defaults: every request passes its URL
 * through the host setting (HttpClientProvider.resolveUrl).
 */
public class ApiUtil {

    /**
     * API_HOST ends in a slash and LEAGUE_HOST does not, so code that joins paths onto them must
     * handle each form.
     */
    private static final String API_HOST = "https://api.normandy.example/";
    private static final String LEAGUE_HOST = "https://league.api.example";

    /** The token of requests made for no user in particular. */
    private static final String DEFAULT_TOKEN = "";

    public static String getApiHost() {
        return API_HOST;
    }

    public static String getLeagueHost() {
        return LEAGUE_HOST;
    }

    public static String getDefaultToken() {
        return DEFAULT_TOKEN;
    }
}
