/*
 * Wraps one AppConfig as the single data that AppConfigModule reads through getData.
 */
package com.quavivik.normandy.di.appconfig;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;
import com.quavivik.hsibusiness.appconfig.AppConfig;

public class AppConfigResult extends BaseRequestSingleData<AppConfig> {
}
