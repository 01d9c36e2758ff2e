/*
 * Supplies the server base URL and picks it again from the app runtime's environment each time
 * getBaseUrl is called. The last environment seen is cached and compared by reference, so baseUrl
 * is only reassigned when a different environment object appears. The first call always checks,
 * because the cache starts null. Beta, alpha and release each map to a fixed URL, and any other
 * environment keeps the previous value.
 */
package com.quavivik.ocs.bullethell.constants;

import com.quavivik.framework.app.AppRuntime;
import com.quavivik.framework.env.HJEnvironment;

/**
 * 弹幕云平台服务器地址
 */
public class ServerUrls {

  public static String baseUrl = "http://danmaku-api.example";
  private static HJEnvironment currentEnvironment;

  public static String getBaseUrl() {

    refreshBaseUrl();

    return baseUrl;
  }

  private static void refreshBaseUrl() {
    HJEnvironment environment = AppRuntime.getInstance().getEnvironment();
    if (environment != currentEnvironment) {
      currentEnvironment = environment;
      if (HJEnvironment.ENV_BETA.equals(environment)) {
        useBetaUrl();
      } else if (HJEnvironment.ENV_ALPHA.equals(environment)) {
        useAlphaUrl();
      } else if (HJEnvironment.ENV_RELEASE.equals(environment)) {
        useReleaseUrl();
      }
    }
  }

  private static void useReleaseUrl() {
    baseUrl = "http://danmaku-api.example";
  }

  private static void useBetaUrl() {

    baseUrl = "http://danmaku-api.example";
  }

  private static void useAlphaUrl() {
    baseUrl = "http://danmaku-test.example";
  }
}
