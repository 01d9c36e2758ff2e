package com.quavivik.stats;

/**
 * ocs player play event constants
 *
 * 10000101    视频播放开始
 * 10000102    视频播放停止
 * 10000103    视频播放结束
 * 10000104    视频继续播放
 * 10000105    视频异常退出
 * 10000106    手动调整进度
 * 10000107    播放器屏幕亮度调节
 * 10000108    播放器声音调节
 * 10000109    视频编解码错误
 *
 */
public class OcsPlayEventConstants {
	/** video play start*/
	public static final String PLAY_EVENT_CODE_1 = "10000101";
	/** video play stop*/
	public static final String PLAY_EVENT_CODE_2 = "10000102";
	/** video play end*/
	public static final String PLAY_EVENT_CODE_3 = "10000103";
	/** video continue*/
	public static final String PLAY_EVENT_CODE_4 = "10000104";
	/** video unexpected quit*/
	public static final String PLAY_EVENT_CODE_5 = "10000105";
	/** video select progress*/
	public static final String PLAY_EVENT_CODE_6 = "10000106";
	/** screen brightness adjust*/
	public static final String PLAY_EVENT_CODE_7 = "10000107";
	/** sound voice adjust*/
	public static final String PLAY_EVENT_CODE_8 = "10000108";
	/** video decode error*/
    public static final String PLAY_EVENT_CODE_9 = "10000109";
    /** video fetch data start*/
    public static final String PLAY_EVENT_CODE_10 = "10000111";
    /** video fetch data finish*/
    public static final String PLAY_EVENT_CODE_11 = "10000112";

    /**
     * These are parameter key names and differ from the OcsStatistics keys: LESSON_ID_KEY here is
     * "lessonId", not "ocs_lesson_id". Note also that PLAY_EVENT_CODE_10 and _11 hold 10000111 and
     * 10000112, so the numeric suffix does not track the code.
     */
    public static final String LESSON_ID_KEY = "lessonId";
    public static final String CURRENT_TIME_KEY = "currentTime";
    public static final String STUDY_TIME_KEY = "studyTime";
    public static final String SPEED_KEY = "speed";
    public static final String SCREEN_KEY = "screen";
    public static final String ERROR_DATA_KEY = "errorData";
    public static final String PLAY_ENV_KEY = "playEnv";
    public static final String URL_KEY = "url";
}
