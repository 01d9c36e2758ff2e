/*
 * Supplies app-config switches to AppConfigProxy. requestConfig fetches the server config from the
 * node host and stores it in AppConfigManager. isEnabled reads the stored config on every call, so
 * the switches follow the latest successful fetch. Two keys read local preferences instead of the
 * server config.
 */
package com.quavivik.normandy.di.appconfig;

import com.quavivik.hsibusiness.account.AccountHammer;
import com.quavivik.hsibusiness.appconfig.AppConfig;
import com.quavivik.hsibusiness.appconfig.AppConfigKey;
import com.quavivik.hsibusiness.appconfig.AppConfigManager;
import com.quavivik.hsibusiness.appconfig.AppConfigProxy;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsinterface.http.HSAPIClient;
import com.quavivik.hsinterface.http.HSAPIGetRequest;
import com.quavivik.hsinterface.preference.PreferenceHelper;

/**
 * The app-config module: requestConfig fetches the app config from the server into
 * AppConfigManager; isEnabled reads one switch from it, or from the local settings for the
 * KEY_LOCAL_* keys.
 */
public class AppConfigModule implements AppConfigProxy.Provider {

    static final String API_APP_CONFIG = "/api/v1/configs/app";

    @Override
    public void requestConfig() {
        HSAPIGetRequest request = new HSAPIGetRequest(HSAPIClient.getUrl("node"), API_APP_CONFIG, AccountHammer.getInstance().getAccessToken())
                .setRequestType(HSAPIGetRequest.RequestType.NET_ONLY);
        // Only a success that carries data replaces the config; a failure or null data leaves the
        // previous config in place.
        HSAPIClient.request(request, AppConfigResult.class, new HSAPICallback<AppConfigResult>() {
            @Override
            public void onRequestSuccess(AppConfigResult result, int statusCode) {
                if (result.getData() != null) {
                    AppConfigManager.setAppConfig(result.getData());
                }
            }
        });
    }

    @Override
    public boolean isEnabled(AppConfigKey key) {
        // Read on each call rather than cached here, so a config stored after startup is seen on
        // the next check.
        AppConfig config = AppConfigManager.getAppConfig();
        // The case number comes from the map array indexed by the key's ordinal; a key that the
        // array gives no case falls to default and reads false.
        switch (AppConfigKeyOrdinalMap.$SwitchMap$com$quavivik$hsibusiness$appconfig$AppConfigKey[key.ordinal()]) {
            case 1:
                return config.isOn("tab_discovery", true);
            case 2:
                return config.isOn("tab_league", true);
            case 3:
                return config.isOn("tab_discovery_search", true);
            case 4:
                return config.isOn("study_tools", true);
            // bulb and a6 pass false as isOn's second argument, where the other server switches
            // pass true.
            case 5:
                return config.isOn("bulb", false);
            case 6:
                return config.isOn("a6", false);
            case 7:
                return config.isOn("share", true);
            case 8:
                return config.isOn("guide", true);
            case 9:
                return config.isOn("checkin", true);
            case 10:
                return config.isOn("setting_about", true);
            // These two read PreferenceHelper on the device, so the server config cannot change
            // them.
            case 11:
                return PreferenceHelper.getBoolean("key_local_show_welcome", true);
            case 12:
                return PreferenceHelper.getBoolean("key_local_launch_subscribe_tab_default_value", false);
            default:
                return false;
        }
    }
}
