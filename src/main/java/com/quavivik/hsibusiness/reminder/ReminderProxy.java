/*
 * init forwards the context to the provider set last. Called before any provider is set, it does
 * nothing and is not replayed later, so the provider must be set first.
 */
package com.quavivik.hsibusiness.reminder;

import android.content.Context;

/**
 * The study reminders as the business modules see them; the app hands in their provider at start.
 */
public class ReminderProxy {

    public static final ReminderProxy INSTANCE = new ReminderProxy();

    public interface Provider {
        void init(Context context);
    }

    private Provider provider;

    public void setProvider(Provider provider) {
        this.provider = provider;
    }

    public void init(Context context) {
        if (provider != null) {
            provider.init(context);
        }
    }
}
