/*
 * String constants for tracking: event tags, event names, parameter keys and app-name values
 * reported with recommended-app events.
 */
package com.quavivik.studytool.ui;

public class TrackingKeys {


    public static final String RECOMMEND_APP_TAG = "quavivik_recommend_app";

    public static final String EVENT_ENTER_APP = "enterapp"; //进入应用

    public static final String EVENT_INSTALL = "install"; //安装应用

    public static final String EVENT_DOWNLOAD = "download"; //下载应用

    /**
     * This key and KEY_RESULT name the parameters attached to the event names above.
     */
    public static final String KEY_APP_NAME = "appname";

    public static final String KEY_RESULT = "result";

    //更多推荐类型
    public static final String MORE_RECOMMEND_APP_TAG = "more_recommend_app";

    // 应用名
    public static final String APP_CCTALK = "cctalk";//CCTalk

    public static final String APP_LABEL_1 = "示例网校";

    public static final String APP_LABEL_2 = "开心词场";

    public static final String APP_LABEL_3 = "示例小D";

    public static final String APP_LABEL_4 = "示例学习";


}
