/*
 * Receives the status shown at the tap; DataRequestView never sends STATUS_LOADING.
 */
package com.quavivik.hsview.loading;

/**
 * A tap on a loading view that shows an error or no data (a retry).
 */
public interface OnLoadingViewClickListener {
    void onLoadingViewClicked(LoadingStatus currentStatus);
}
