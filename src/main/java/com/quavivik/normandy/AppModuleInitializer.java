/*
 * One shared instance whose init passes the Application to AppRuntime and does nothing else; it
 * runs ahead of the other initialisers.
 */
package com.quavivik.normandy;

import android.app.Application;

import com.quavivik.framework.app.AppRuntime;

/**
 * The first step of the start: binds the framework's runtime to the application, so that every
 * module initialised after it finds the app's context.
 */
public class AppModuleInitializer {

    public static final AppModuleInitializer INSTANCE = new AppModuleInitializer();

    public void init(Application application) {
        AppRuntime.getInstance().init(application);
    }
}
