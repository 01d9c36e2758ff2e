package com.quavivik.normandy;

import android.app.Application;

import com.quavivik.account.AccountManager;
import com.quavivik.framework.app.AppRuntime;

/**
 * The app's own components. init opens them (the account's local store) before the services are
 * registered; setup tells the framework's runtime who the user is, once every module is initialised.
 */
public class AppComponents {

    public static final AppComponents INSTANCE = new AppComponents();

    public void init(Application application) {
        AccountManager.getInstance().init(application);
    }

    public void setup(Application application) {
        Long userId = AccountManager.getInstance().getUserId();
        AppRuntime.getInstance().setUserID(userId == null ? "" : String.valueOf(userId));
    }
}
