/*
 * A TextView whose visibility, text and tap handling all follow one status field; setLoadingStatus
 * is the only place that changes it, and onClick passes taps to the listener only when the status
 * is not loading.
 */
package com.quavivik.hsview.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Covers a screen's content while its data loads, and in place of it when the request failed or
 * found nothing; a tap then asks again. Hidden on success.
 */
public class DataRequestView extends TextView implements View.OnClickListener {

    /**
     * Applied through setLoadingStatus in the constructor, so the view starts visible with the
     * loading text.
     */
    private LoadingStatus status = LoadingStatus.STATUS_LOADING;
    private OnLoadingViewClickListener listener;

    public DataRequestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(this);
        setLoadingStatus(status);
    }

    public LoadingStatus getLoadingStatus() {
        return status;
    }

    public void setLoadingStatus(LoadingStatus status) {
        this.status = status;
        // Only success hides the view; any other status, null included, shows it, and success or
        // null leave the text as it was.
        setVisibility(status == LoadingStatus.STATUS_SUCCESS ? GONE : VISIBLE);
        if (status == LoadingStatus.STATUS_LOADING) {
            setText("加载中…");
        } else if (status == LoadingStatus.STATUS_ERROR) {
            setText("加载失败，点击重试");
        } else if (status == LoadingStatus.STATUS_NO_DATA) {
            setText("暂无内容，点击刷新");
        }
    }

    public void setOnLoadingViewClickListener(OnLoadingViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps during loading are dropped so a retry can't start while a request runs; on success
        // the view is gone and gets no taps.
        if (listener != null && status != LoadingStatus.STATUS_LOADING) {
            listener.onLoadingViewClicked(status);
        }
    }
}
