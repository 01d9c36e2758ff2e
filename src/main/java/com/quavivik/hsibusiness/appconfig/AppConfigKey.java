/*
 * Plain constants with no data attached; AppConfigProxy.isEnabled passes one to its provider,
 * which decides whether the switch is on.
 */
package com.quavivik.hsibusiness.appconfig;

/**
 * The app's switches: the ones the server's app config sets, and the local ones (KEY_LOCAL_*).
 */
public enum AppConfigKey {
    KEY_TAB_DISCOVERY,
    KEY_TAB_LEAGUE,
    KEY_TAB_DISCOVERY_SEARCH,
    KEY_STUDY_TOOLS,
    KEY_BULB,
    KEY_A6,
    KEY_SHARE,
    KEY_GUIDE,
    KEY_CHECKIN,
    KEY_SETTING_ABOUT,
    KEY_LOCAL_SHOW_WELCOME,
    KEY_LOCAL_LAUNCH_SUBSCRIBE_TAB_DEFAULT_VALUE
}
