package com.quavivik.ocs.playv5.listener;

import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.playv5.media.Player;

/**
 * Callbacks from a Player across its life, from prepare through completion, stop and release.
 */
public interface MediaListener {

    // 准备就绪可以播放
    void onMediaPrepared(Player mediaPlayer, int duration);
    // 播放之前
    void onMediaStarted(Player mediaPlayer);
    // 播放进度
    void onMediaProgress(Player mediaPlayer, int position);
    // 播放快进或后退，position 为当前进度
    void onMediaSeek(Player mediaPlayer, int position, int duration);
    // 播放器错误
    boolean onError(OCSPlayerErrors code);
    // 播放完毕
    void onPlayAll();
    // 文件播放完毕
    void onMediaCompleted(Player mediaPlayer, int duration);
    // 播放停止
    void onMediaStopped(Player mediaPlayer);
    // 释放资源
    void onReleased();
}
