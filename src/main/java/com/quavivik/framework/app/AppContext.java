/*
 * Forwarding singleton. Each call goes to AppRuntime when it is made, so values such as the
 * channel reflect the runtime's current Application.
 */
package com.quavivik.framework.app;

import com.quavivik.framework.env.HJEnvironment;

/**
 * Another name for {@link AppRuntime}.
 */
public final class AppContext {

    private static final AppContext INSTANCE = new AppContext();

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public String getUserAgent() {
        return AppRuntime.getInstance().getUserAgent();
    }

    public String getChannel() {
        return AppRuntime.getInstance().getChannel();
    }

    public HJEnvironment getEnvironment() {
        return AppRuntime.getInstance().getEnvironment();
    }
}
