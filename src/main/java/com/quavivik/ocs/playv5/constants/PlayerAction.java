package com.quavivik.ocs.playv5.constants;

/**
 * 播放器所有的广播Action
 *
 */
public class PlayerAction
{
    /**
     * PLAYER的Action
     */
    public static final String playerActionPackage = "com.quavivik.ocs.player.lib.ACTION_PLAYER";

    /**
     * 默认索引
     */
    public static final int positionNone = -1;

    /**
     * 默认类型
     */
    public static final int typeNormal = 0;

    /**
     * 备用类型
     */
    public static final int typeAlt = 1;

    /**
     * PAGE_FORWARD
     */
    public static final String actionPageForward = "PAGE_FORWARD";

    /**
     * PAGE_BACKWARD
     */
    public static final String actionPageBackward = "PAGE_BACKWARD";

    /**
     * PLAY_START
     */
    public static final String actionPlayStart = "PLAY_START";

    /**
     * PLAY_PAUSE
     */
    public static final String actionPlayPause = "PLAY_PAUSE";

    /**
     * PLAY_RESUME
     */
    public static final String actionPlayResume = "PLAY_RESUME";

    /**
     * PLAY_STOP
     */
    public static final String actionPlayStop = "PLAY_STOP";

    /**
     * PLAY_SEEK
     */
    public static final String actionPlaySeek = "PLAY_SEEK";

    /**
     * PLAY_DESTROY
     */
    public static final String actionPlayDestroy = "PLAY_DESTROY";

    /**
     * PLAY_SPEED
     */
    public static final String actionPlaySpeed = "PLAY_SPEED";

    /**
     * PLAY_RESET
     */
    public static final String actionPlayReset = "PLAY_RESET";

    /**
     * 播放器全屏
     */
    public static final String actionPlayerFullscreen = "PLAYER_FULLSCREEN";

    /**
     * 播放器返回
     */
    public static final String actionPlayerBack = "PLAYER_BACK";

    /**
     * 切换到一比一模式
     */
    public static final String actionPlayerOneCompareOne = "PLAYER_ONE_COMPARE_ONE";

    /**
     * 交换窗口
     */
    public static final String actionPlayerExchange = "PLAYER_EXCHANGE";

    /**
     * 隐藏小窗口
     */
    public static final String actionPlayerHideSmall = "PLAYER_HIDE_SMALL";

    /**
     * 学习完成
     */
    public static final String actionStudyComplete = "STUDY_COMPLETE";

    /**
     * 显示题目
     */
    public static final String actionShowQuestion = "SHOW_QUESTION";

    /**
     * 额外信息中类型的键
     */
    public static final String extraType = "TYPE";

    /**
     * 额外信息中值的键
     */
    public static final String extraValue = "VALUE";

    /**
     * 额外信息的Key
     */
    public static final String extraKey = "EXTRA_KEY";

    /**
     * 当前播放位置
     */
    public static final String extraPlayingPosition = "EXTRA_PLAYING_POSITION";

    /**
     * 是否正在播放
     */
    public static final String extraIsPlaying = "EXTRA_IS_PLAING";
}
