/*
 * DataRequestView hides itself only for STATUS_SUCCESS and ignores taps during STATUS_LOADING.
 */
package com.quavivik.hsview.loading;

/**
 * What a loading view shows.
 */
public enum LoadingStatus {
    STATUS_LOADING, STATUS_SUCCESS, STATUS_ERROR, STATUS_NO_DATA
}
