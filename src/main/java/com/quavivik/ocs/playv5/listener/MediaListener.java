package com.quavivik.ocs.playv5.listener;

import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.playv5.media.Player;

/**
 * Callbacks from a Player across its life, from connecting and prepare through seeks, pauses and
 * completion.
 */
public interface MediaListener {

    // 快进或后退开始，position 为目标进度
    void onSeekStarted(Player mediaPlayer, int position);
    // 开始连接（播放之前）
    void onMediaConnecting(Player mediaPlayer);
    // 缓冲进度，percent 为 0 到 100
    void onMediaProgress(Player mediaPlayer, int percent);
    // 播放信息，what/extra 如缓冲开始、缓冲结束
    void onMediaInfo(Player mediaPlayer, int what, int extra);
    // 播放器错误
    boolean onError(OCSPlayerErrors code);
    // 播放完毕
    void onPlayAll();
    // 快进或后退完成，position 为当前进度
    void onSeekCompleted(Player mediaPlayer, int position);
    // 准备就绪可以播放
    void onMediaPrepared(Player mediaPlayer);
    // 播放暂停
    void onMediaPaused();
}
