/*
 * Forwarding singleton that exposes only the user agent, read from AppRuntime on every call.
 */
package com.quavivik.framework.app;

/**
 * Another name for {@link AppRuntime}.
 */
public final class AppEnvironment {

    private static final AppEnvironment INSTANCE = new AppEnvironment();

    public static AppEnvironment getInstance() {
        return INSTANCE;
    }

    public String getUserAgent() {
        return AppRuntime.getInstance().getUserAgent();
    }
}
