/*
 * Callback contract between the player and its widgets. It reports changes in time, item
 * selection, play state, range, view size, speed and title. It also queries the current time and
 * the controller.
 */
package com.quavivik.ocs.playv5.widget;

import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.listener.PlaybackListener;

/**
 * Description：播放器事件监听
 */
public interface PlayerEventListener {
    void onTimeChanged(int time, int total);

    void onItemSelected(OCSItemEntity item, int itemIndex, int position);

    void onPlayStateChanged(boolean isplay);

    int getCurrentTime();

    void onRangeChanged(int startTime, int endTime);

    /**
     * 返回控制器
     */
    PlaybackListener getController();

    void onViewSizeChanged(int size);

    void onSpeedChanged(int speed);

    void onTitleChanged(String title);
}
