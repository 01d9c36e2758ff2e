/*
 * Names the query keys of two paging styles; the start and limit keys come from methods, but each
 * returns the same fixed text on every call.
 */
package com.quavivik.hsinterface.http;

/**
 * Query parameter names of the paged lists: offset/pageSize (as ApiParams), and start/limit for
 * the lists paged by start and limit.
 */
public class HSAPIParams {

    public static final String PARAM_OFFSET = ApiParams.PARAM_OFFSET;
    public static final String PARAM_PAGE_SIZE = ApiParams.PARAM_PAGE_SIZE;

    public static String getStartKey() {
        return "start";
    }

    public static String getLimitKey() {
        return "limit";
    }
}
