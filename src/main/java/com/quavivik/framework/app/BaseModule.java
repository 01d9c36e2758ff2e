package com.quavivik.framework.app;

import android.app.Application;
import android.content.Context;

/**
 * A module of the app: it holds the Application it was registered with and hands it to its own
 * code as its context.
 */
public abstract class BaseModule implements RunTimeComponent {

    private Application application;

    @Override
    public void init(Application application) {
        this.application = application;
        onInit(application);
    }

    protected abstract void onInit(Application application);

    protected abstract void onRelease();

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    public Context getAppContext() {
        return application;
    }

    public Context getBaseContext() {
        return application;
    }

    /** The name of the module's folder at the storage root: the app's package. */
    public String getCacheKey() {
        return application.getPackageName();
    }
}
