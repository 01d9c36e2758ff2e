/*
 * A single shared checker that tells whether an Activity can still show UI.
 */
package com.quavivik.browser.helper;

import android.app.Activity;

/**
 * Whether a screen can still show things (not finishing, not destroyed).
 */
public final class ActivityStateChecker {

    private static final ActivityStateChecker INSTANCE = new ActivityStateChecker();

    public static ActivityStateChecker getInstance() {
        return INSTANCE;
    }

    public boolean isActivityAlive(Activity activity) {
        // The null check runs first, so isFinishing and isDestroyed are never called on null.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
