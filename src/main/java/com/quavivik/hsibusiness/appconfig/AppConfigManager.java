/*
 * One static slot, never null.
 */
package com.quavivik.hsibusiness.appconfig;

/**
 * The app config in force: the last one fetched, or the defaults until one arrives.
 * helper.AppConfigHelper is another name for it.
 */
public class AppConfigManager {

    /**
     * volatile makes a config set on one thread visible to readers on any other.
     */
    private static volatile AppConfig appConfig = new AppConfig();

    public static AppConfig getAppConfig() {
        return appConfig;
    }

    public static void setAppConfig(AppConfig config) {
        // Null resets to an empty config, where every switch reads its default.
        appConfig = config == null ? new AppConfig() : config;
    }
}
