/*
 * Holds the provider set last; setting null returns both calls to their no-provider behavior.
 */
package com.quavivik.hsibusiness.appconfig;

/**
 * The app's remote configuration as the business modules see it. requestConfig asks its provider
 * (the app-config module, which the app registers) to fetch the configuration; isEnabled reads one
 * switch of it (false until a provider is set).
 */
public class AppConfigProxy {

    public static final AppConfigProxy INSTANCE = new AppConfigProxy();

    public interface Provider {
        void requestConfig();

        boolean isEnabled(AppConfigKey key);
    }

    private Provider provider;

    public void setProvider(Provider provider) {
        this.provider = provider;
    }

    public void requestConfig() {
        // A request without a provider is dropped, not queued.
        if (provider != null) {
            provider.requestConfig();
        }
    }

    public boolean isEnabled(AppConfigKey key) {
        // With no provider every switch reads off, unlike AppConfig.isOn, where a missing switch
        // takes a default the caller gives.
        return provider != null && provider.isEnabled(key);
    }
}
