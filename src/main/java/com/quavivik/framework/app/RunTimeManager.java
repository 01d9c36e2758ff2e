/*
 * Forwarding singleton over AppRuntime that also registers module components in ServiceRegistry.
 */
package com.quavivik.framework.app;

import android.content.Context;

/**
 * Another name for {@link AppRuntime}.
 */
public final class RunTimeManager {

    private static final RunTimeManager INSTANCE = new RunTimeManager();

    public static RunTimeManager instance() {
        return INSTANCE;
    }

    public Context getContext() {
        return AppRuntime.getInstance().getContext();
    }

    public Context getApplicationContext() {
        return AppRuntime.getInstance().getApplication();
    }

    public String getUserAgent() {
        return AppRuntime.getInstance().getUserAgent();
    }

    /** Registers a module's component under its type and starts it with the app. */
    public <T> void registerComponent(Class<T> type, RunTimeComponent component) {
        // type.cast throws ClassCastException when the component does not implement the type,
        // before the component is stored or started. Registration happens before init, so the
        // service can already be found while it starts.
        ServiceRegistry.getInstance().register(type, type.cast(component));
        component.init(AppRuntime.getInstance().getApplication());
    }
}
