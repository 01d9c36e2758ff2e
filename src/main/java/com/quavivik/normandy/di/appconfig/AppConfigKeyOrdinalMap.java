/*
 * Builds a lookup table from each AppConfigKey constant's ordinal to a small positive integer, so
 * other code can branch on a key with a plain int switch instead of switching on the enum itself;
 * the table is filled once, when the class is first loaded.
 */
package com.quavivik.normandy.di.appconfig;

import com.quavivik.hsibusiness.appconfig.AppConfigKey;

// Switch case indices for AppConfigKey constants
public final class AppConfigKeyOrdinalMap {
    /**
     * Sized to the enum's constant count, so every ordinal is a valid index; any key not assigned
     * below keeps the default 0, which matches none of the numbered cases.
     */
    public static final int[] $SwitchMap$com$quavivik$hsibusiness$appconfig$AppConfigKey = new int[AppConfigKey.values().length];

    static {
        // Each index comes from ordinal() at load time, so reordering the enum moves the slots but
        // keeps these values; for example, slot KEY_SHARE.ordinal() always holds 7.
        $SwitchMap$com$quavivik$hsibusiness$appconfig$AppConfigKey[AppConfigKey.KEY_TAB_DISCOVERY.ordinal()] = 1;
        $SwitchMap$com$quavivik$hsibusiness$appconfig$AppConfigKey[AppConfigKey.KEY_TAB_LEAGUE.ordinal()] = 2;
        $SwitchMap$com$quavivik$hsibusiness$appconfig$AppConfigKey[AppConfigKey.KEY_TAB_DISCOVERY_SEARCH.ordinal()] = 3;
        $SwitchMap$com$quavivik$hsibusiness$appconfig$AppConfigKey[AppConfigKey.KEY_STUDY_TOOLS.ordinal()] = 4;
        $SwitchMap$com$quavivik$hsibusiness$appconfig$AppConfigKey[AppConfigKey.KEY_BULB.ordinal()] = 5;
        $SwitchMap$com$quavivik$hsibusiness$appconfig$AppConfigKey[AppConfigKey.KEY_A6.ordinal()] = 6;
        $SwitchMap$com$quavivik$hsibusiness$appconfig$AppConfigKey[AppConfigKey.KEY_SHARE.ordinal()] = 7;
        $SwitchMap$com$quavivik$hsibusiness$appconfig$AppConfigKey[AppConfigKey.KEY_GUIDE.ordinal()] = 8;
        $SwitchMap$com$quavivik$hsibusiness$appconfig$AppConfigKey[AppConfigKey.KEY_CHECKIN.ordinal()] = 9;
        $SwitchMap$com$quavivik$hsibusiness$appconfig$AppConfigKey[AppConfigKey.KEY_SETTING_ABOUT.ordinal()] = 10;
        $SwitchMap$com$quavivik$hsibusiness$appconfig$AppConfigKey[AppConfigKey.KEY_LOCAL_SHOW_WELCOME.ordinal()] = 11;
        $SwitchMap$com$quavivik$hsibusiness$appconfig$AppConfigKey[AppConfigKey.KEY_LOCAL_LAUNCH_SUBSCRIBE_TAB_DEFAULT_VALUE.ordinal()] = 12;
    }
}
