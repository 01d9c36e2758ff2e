/*
 * Java entry point that starts a BIEvent through the Kotlin companion; every call returns a new
 * event.
 */
package com.quavivik.hsinterface.bi;

import android.content.Context;

/**
 * Starts BI events: BIHelper.getInstance().onEvent(context, name).send().
 */
public class BIHelper {

    /**
     * The class holds no state, so one shared instance serves all callers.
     */
    private static final BIHelper INSTANCE = new BIHelper();

    public static BIHelper getInstance() {
        return INSTANCE;
    }

    public BIEvent onEvent(Context context, String name) {
        return BIEvent.Companion.create(context, name);
    }
}
