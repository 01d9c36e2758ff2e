/*
 * Counts started activities in lifecycle callbacks registered in onCreate: the count going from 0
 * to 1 marks foreground, and going from 1 to 0 marks background. It also keeps a reference to the
 * latest created or resumed activity. The static instance is null until onCreate has run.
 */
package com.quavivik.hsbase;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The app's base Application. It follows the activities: the one in front (getCurrentActivity),
 * whether any is visible (isAppForeground), and the moves between foreground and background,
 * which it reports through onAppForeground and onAppBackground. isReturnedFromBackground is true
 * from the moment the app went to the background until an activity is resumed again, so an
 * activity's onRestart can tell a return from the background from a return from another screen.
 */
public class HSBaseApplication extends Application {

    private static HSBaseApplication sInstance;

    /**
     * Updated on create and on resume, so a newly created activity becomes current before it is
     * shown.
     */
    private Activity currentActivity;
    private int startedActivities;
    private boolean returnedFromBackground;

    public static HSBaseApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The post-increment compares the old count, so only the step from 0 to 1 reports
                // foreground. E.g. a second activity starting gives 1 to 2 and reports nothing.
                if (startedActivities++ == 0) {
                    onAppForeground();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
                // Cleared here rather than in onActivityStarted, so onRestart and onStart, which
                // run before onResume, still see it true.
                returnedFromBackground = false;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Only the step from 1 to 0 marks background. Switching between activities keeps
                // the count above 0, because the next activity starts before the previous one
                // stops.
                if (--startedActivities == 0) {
                    returnedFromBackground = true;
                    onAppBackground();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears only when the destroyed activity is the tracked one, so destroying a
                // background activity keeps the front one.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public boolean isAppForeground() {
        return startedActivities > 0;
    }

    public boolean isReturnedFromBackground() {
        return returnedFromBackground;
    }

    /** Called when the first activity becomes visible. */
    public void onAppForeground() {
    }

    /** Called when the last visible activity stops. */
    public void onAppBackground() {
    }
}
