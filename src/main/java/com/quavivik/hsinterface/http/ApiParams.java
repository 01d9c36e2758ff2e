/*
 * Holds key names only; HSAPIParams repeats these two and adds start and limit.
 */
package com.quavivik.hsinterface.http;

/**
 * Query parameter names of the paged lists.
 */
public class ApiParams {

    public static final String PARAM_OFFSET = "offset";
    public static final String PARAM_PAGE_SIZE = "pageSize";
}
