/*
 * Shared constants for the study tool. They cover view types, the appbar download base URL and
 * cache directory, partner package names and URI schemes, labels, and two lookup maps.
 * StudyToolHelper combines the whitelist with PACKAGE_TO_SITE_KEY and PACKAGE_TO_SUFFIX to build
 * appbar apk names and URLs.
 */
package com.quavivik.studytool.constants;

import com.quavivik.framework.app.AppRuntime;

import java.util.HashMap;
import java.util.Map;

public class StudyToolConstants {

    public static final String STUDY_TOOL_PACKAGE = "com.quavivik.studytools";

    /**
     * The URL and file-name builders compare only against this value, so any other type, including
     * -1, selects the appbarnew variant.
     */
    public static final int TYPE_HORIZONTAL = 0;

    public static final int TYPE_GRID = 1;

    // appbar路径
    public static final String APPBAR_BASE_URL = "http://appfiles.example/android/appsbar/";

    public static final String PACKAGE_WORDGAMES = "com.hjwordgames";// 词场
    public static final String PACKAGE_CCTALK = "com.quavivik.cctalk";// CCTalk
    public static final String PACKAGE_DICT = "com.quavivik.dict";
    public static final String PACKAGE_HJ_DICT = "com.hj.dict";
    public static final String PACKAGE_HJCLASS = "com.quavivik.hjclass";
    public static final String PACKAGE_NORMANDY = "com.quavivik.normandy";

    public static final String SUBDIR_COMMON = "common";
    public static final String SUBDIR_APPBAR = "appbar";
    public static final String SUBDIR_APPBAR_NEW = "appbarnew";


    /**
     * Computed once when the class is initialized, so AppRuntime must already hold a context by
     * then. The trailing slash lets callers append a bare file name.
     */
    public static final String CACHE_DIR = com.quavivik.common.storage.StorageUtils
            .getStoragePath(AppRuntime.getInstance().getContext())
            + "/hjstudytool/";

    public static String DEFAULT_CCTALK = "cctalk";

    // appbar site
    public static String SITE_PORTAL = "dahujiang";
    public static String SITE_CCTALK = "cctalk";
    public static String SITE_WANGXIAO = "wangxiao";
    public static String SITE_XIAOD = "xiaod";

    // 应用白名单
    public static final String[] PACKAGE_WHITELIST = {
            PACKAGE_WORDGAMES, // 词场
            "com.quavivik.normandy",
            "com.quavivik.hjclass",
            "com.quavivik.cctalk", // CCTalk
            PACKAGE_DICT,
    };


    /**
     * Gives the first part of an appbar name. PACKAGE_HJ_DICT has no entry, and a missing key
     * makes StringBuilder append the text "null".
     */
    public static final Map<String, String> PACKAGE_TO_SITE_KEY = new HashMap<String, String>();
    static {
        PACKAGE_TO_SITE_KEY.put(PACKAGE_CCTALK, "cctalk");
        PACKAGE_TO_SITE_KEY.put(PACKAGE_WORDGAMES, "hjwordgames");
        PACKAGE_TO_SITE_KEY.put(PACKAGE_NORMANDY, "normandy");
        PACKAGE_TO_SITE_KEY.put(PACKAGE_HJCLASS, "hjclass3.0");
        PACKAGE_TO_SITE_KEY.put(PACKAGE_DICT, "hjdict2");
    }

    /**
     * Names the running whitelisted app inside the appbar file. For example, with running app
     * com.hjwordgames, target com.quavivik.cctalk and the horizontal type, the name is
     * "cctalk_appbarcichang.apk".
     */
    public static final Map<String, String> PACKAGE_TO_SUFFIX = new HashMap<String, String>();
    static {
        PACKAGE_TO_SUFFIX.put(PACKAGE_CCTALK, "cctalk");
        PACKAGE_TO_SUFFIX.put(PACKAGE_WORDGAMES, "cichang");
        PACKAGE_TO_SUFFIX.put(PACKAGE_HJCLASS, "class");
        PACKAGE_TO_SUFFIX.put(PACKAGE_NORMANDY, "quavivik");
        PACKAGE_TO_SUFFIX.put(PACKAGE_DICT, "dict");

    }

    public static String SCHEME_CCTALK = "hujiangcctalk://talk.example/appmain";

    public static String SCHEME_CICHANG = "cichang://wordgame.example/";// 词场
    public static String SCHEME_WORDGAMES = "hjwordgames4://wordgame.example/";
    public static String SCHEME_DICT = "hjdict://dict.example/main_activity";
    public static String SCHEME_HJ_DICT = "quavivik://com.quavivik.dict";
    public static String SCHEME_CLASS = "hujiangclass3://class.example";
    public static String SCHEME_NORMANDY ="quavivik://com.quavivik.normandy/";

    // 名称
    public static String LABEL_NAME_1 = "示例CCTalk";
    public static String LABEL_NAME_2 = "示例开心词场";
    public static String LABEL_NAME_3 = "示例网校";
    public static String LABEL_NAME_4 = "示例小D词典";
    public static String LABEL_NAME_5 = "示例学习";
    public static String LABEL_NAME_6 = "练口语";
    public static String LABEL_NAME_7 = "背单词";
    public static String LABEL_NAME_8 = "学课程";
    public static String LABEL_NAME_9 = "查单词";
    public static String LABEL_NAME_10 = "练听力";

}
