package com.quavivik.browser;

/**
 * The in-app browser's app-wide settings for screens that modules open themselves: the options
 * and action-bar colours BrowserLauncher was initialised with.
 */
public class HJWebBrowserSDK {

    private static final HJWebBrowserSDK INSTANCE = new HJWebBrowserSDK();

    public static HJWebBrowserSDK getInstance() {
        return INSTANCE;
    }

    public WebBrowserOptions getWebBrowserOptions() {
        return new WebBrowserOptions.Builder().setOcsManager(getOcsManager()).build();
    }

    public OCSManager getOcsManager() {
        BrowserOptions options = BrowserLauncher.getInstance().getDefaultOptions();
        return options == null ? null : options.getActionBarOptions();
    }
}
