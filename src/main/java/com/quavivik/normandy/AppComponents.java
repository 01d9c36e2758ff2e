package com.quavivik.normandy;

import android.app.Application;

import com.quavivik.account.AccountManager;

/**
 * The app's own components. init opens them (the account's local store) before the services are
 * registered; setup joins them to the framework once every module is initialised.
 */
public class AppComponents {

    public static final AppComponents INSTANCE = new AppComponents();

    public void init(Application application) {
        AccountManager.getInstance().init(application);
    }

    public void setup(Application application) {
    }
}
