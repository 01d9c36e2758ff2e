/*
 * A reminder provider whose only work is storing a context at init.
 */
package com.quavivik.normandy.app.me.remind;

import android.content.Context;

import com.quavivik.hsibusiness.reminder.ReminderProxy;

/**
 * The app's study reminders. init binds them to the application context; no screen of this tree
 * sets a reminder yet.
 */
public class ReminderProvider implements ReminderProxy.Provider {

    private Context context;

    @Override
    public void init(Context context) {
        // The application context is kept instead of the one passed in, so a screen given to init
        // is not held after it closes.
        this.context = context.getApplicationContext();
    }
}
