/*
 * Base for app modules. init forwards to onInit, and every context getter returns the runtime's
 * Application, so a module holds no context of its own.
 */
package com.quavivik.framework.app;

import android.app.Application;
import android.content.Context;

/**
 * A module of the app, started when it is registered (RunTimeManager.registerComponent). Its
 * context is the app it runs in.
 */
public abstract class BaseModule implements RunTimeComponent {

    @Override
    public void init(Application application) {
        onInit(application);
    }

    protected abstract void onInit(Application application);

    protected abstract void onRelease();

    public Application getApplication() {
        return AppRuntime.getInstance().getApplication();
    }

    public Context getContext() {
        return getApplication();
    }

    public Context getAppContext() {
        return getApplication();
    }

    public Context getBaseContext() {
        return getApplication();
    }

    /** The name of the module's folder at the storage root: the app's package. */
    public String getCacheKey() {
        // Resolves through AppRuntime when called, so it throws NullPointerException if no
        // Application is known yet.
        return getApplication().getPackageName();
    }
}
