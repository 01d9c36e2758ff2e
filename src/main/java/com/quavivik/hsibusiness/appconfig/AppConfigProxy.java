package com.quavivik.hsibusiness.appconfig;

/**
 * The app's remote configuration as the business modules see it. requestConfig asks its provider
 * (the app-config module, which registers itself) to fetch the configuration.
 */
public class AppConfigProxy {

    public static final AppConfigProxy INSTANCE = new AppConfigProxy();

    public interface Provider {
        void requestConfig();
    }

    private Provider provider;

    public void setProvider(Provider provider) {
        this.provider = provider;
    }

    public void requestConfig() {
        if (provider != null) {
            provider.requestConfig();
        }
    }
}
