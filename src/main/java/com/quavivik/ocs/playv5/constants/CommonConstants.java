package com.quavivik.ocs.playv5.constants;

/**
 * 一些程序常用的常量配置
 *
 */
public class CommonConstants
{
    /**
     * 应用ID
     */
    public static final long appId = 2112001;

    /**
     * 构建号
     */
    public static final long buildCode = 2012;

    /**
     * 在线模式
     */
    public static final String onlineMode = "online";

    /**
     * 离线模式
     */
    public static final String offlineMode = "offline";

    /**
     * 包名
     */
    public static final String packageName = "com.quavivik.ocs";

    /**
     * 课件截图保存文件名
     */
    public static final String screenshotFileName = "courseware_screenshot.jpg";
}
