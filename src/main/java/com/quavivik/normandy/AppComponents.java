/*
 * One shared instance starts the app's own parts in two calls. init must come first:
 * AccountManager opens its store before OCSHelper is set up with the runtime. setup later reads
 * the user id that the account now holds.
 */
package com.quavivik.normandy;

import android.app.Application;

import com.quavivik.account.AccountManager;
import com.quavivik.framework.app.AppRuntime;
import com.quavivik.framework.app.RunTimeManager;
import com.quavivik.hssubtask.ocs.OCSHelper;

/**
 * The app's own components. init opens them (the account's local store, then the OCS player's
 * config with the signed-in user) before the services are registered; setup tells the framework's runtime who the user is, once every module is initialised.
 */
public class AppComponents {

    public static final AppComponents INSTANCE = new AppComponents();

    public void init(Application application) {
        AccountManager.getInstance().init(application);
        OCSHelper.Companion.init(RunTimeManager.instance());
    }

    public void setup(Application application) {
        Long userId = AccountManager.getInstance().getUserId();
        // A null id becomes "", and an id of 1024 becomes "1024".
        AppRuntime.getInstance().setUserID(userId == null ? "" : String.valueOf(userId));
    }
}
