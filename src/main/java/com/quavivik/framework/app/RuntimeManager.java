/*
 * Forwarding singleton that exposes only the environment, taken from AppRuntime on each call,
 * which always returns the release environment.
 */
package com.quavivik.framework.app;

import com.quavivik.framework.env.HJEnvironment;

/**
 * Another name for {@link AppRuntime}.
 */
public final class RuntimeManager {

    private static final RuntimeManager INSTANCE = new RuntimeManager();

    public static RuntimeManager getInstance() {
        return INSTANCE;
    }

    public HJEnvironment getEnvironment() {
        return AppRuntime.getInstance().getEnvironment();
    }
}
