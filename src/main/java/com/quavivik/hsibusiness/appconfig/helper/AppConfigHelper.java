/*
 * Singleton that reads AppConfigManager's current config on every call, so it follows each new
 * config. It returns true until a config sets the switch to false.
 */
package com.quavivik.hsibusiness.appconfig.helper;

import com.quavivik.hsibusiness.appconfig.AppConfigManager;

public class AppConfigHelper {

    private static final AppConfigHelper INSTANCE = new AppConfigHelper();

    public static AppConfigHelper getInstance() {
        return INSTANCE;
    }

    public boolean isShowQuavivikElemnt() {
        return AppConfigManager.getAppConfig().isShowQuavivikElemnt();
    }
}
