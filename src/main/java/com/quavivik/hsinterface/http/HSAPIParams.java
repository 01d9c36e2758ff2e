package com.quavivik.hsinterface.http;

/**
 * Query parameter names of the paged lists: offset/pageSize, and start/limit for the lists paged
 * by start and limit.
 */
public class HSAPIParams extends ApiParams {

    public static String getStartKey() {
        return "start";
    }

    public static String getLimitKey() {
        return "limit";
    }
}
