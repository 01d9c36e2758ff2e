/*
 * Callbacks for view attach, change, detach and click, plus seek-progress and time updates that
 * carry a time and duration as longs.
 */
package com.quavivik.ocs.playv5.listener;

import android.view.View;

/**
 * 操作状态回调
 */
public interface ViewListener {
    void onViewAttached(View v);
    void onViewChanged(View v);
    void onViewDetached(View view);
    void onSeekProgress(long time, long duration);
    void onTimeChanged(long currentTime, long duration);
    void onClick(View view);
}
