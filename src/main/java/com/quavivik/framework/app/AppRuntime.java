/*
 * Process-wide singleton that holds the Application and tracks the activity in front through
 * lifecycle callbacks registered in init. getApplication first asks the framework's ActivityThread
 * for the process's Application by reflection, and rebinds through init when that differs. Callers
 * therefore get a context even when init was never called. The channel and user agent are derived
 * on demand from that context.
 */
package com.quavivik.framework.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.quavivik.common.util.AppUtils;
import com.quavivik.common.util.MetaDataUtils;
import com.quavivik.framework.env.HJEnvironment;

/**
 * The running app: its Application, the activity in front, its channel, environment and user
 * agent. AppContext, AppEnvironment, RunTimeManager and RuntimeManager are other names for it.
 * The Application is taken from {@link #init(Application)}, or else from the process itself.
 */
public final class AppRuntime {

    private static final AppRuntime INSTANCE = new AppRuntime();

    /**
     * Only init writes this field; it stays null until init runs or getApplication finds the
     * process's Application.
     */
    private Application application;
    /**
     * Set when an activity is created or resumed, and cleared only when that same activity is
     * destroyed; a paused or stopped activity stays current.
     */
    private Activity currentActivity;
    private String userID = "";

    public static AppRuntime getInstance() {
        return INSTANCE;
    }

    /** Binds the runtime to the app and follows which activity is in front. */
    public synchronized void init(Application app) {
        // Calling init again with the same Application does nothing, so the callbacks are
        // registered only once for that Application.
        if (application == app) {
            return;
        }
        application = app;
        currentActivity = null;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Setting the activity on create covers the first activity before it resumes;
                // setting it on resume moves it back when the user returns from another activity.
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears the activity only if the destroyed one is still current, so destroying an
                // activity in the background keeps the one in front.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    public Application getApplication() {
        try {
            // The process's Application, for when nothing called init.
            Application current = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            // Rebinding only when the instance differs keeps repeated calls from registering the
            // callbacks again.
            if (current != null && current != application) {
                init(current);
            }
        } catch (ReflectiveOperationException e) {
            // keep the one given to init
        }
        return application;
    }

    public Context getContext() {
        return getApplication();
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /** The distribution channel named by the manifest's meta-data "CHANNEL", or "default". */
    public String getChannel() {
        String channel = MetaDataUtils.getString(getContext(), "CHANNEL");
        return channel == null ? "default" : channel;
    }

    /** This build talks to the release backend (whose host the setting quavivik.api.host may replace). */
    public HJEnvironment getEnvironment() {
        return HJEnvironment.ENV_RELEASE;
    }

    /** e.g. "com.quavivik.normandy/1.0 (Android 15; Pixel)". */
    public String getUserAgent() {
        Context context = getContext();
        // Built fresh on each call from the package name, version name, OS release and device
        // model.
        return context.getPackageName() + "/" + AppUtils.getVersionName(context)
                + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /** The signed-in user's id, "" for a guest; the account module sets it. */
    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        // A null id is stored as an empty string, so getUserID never returns null.
        this.userID = userID == null ? "" : userID;
    }
}
