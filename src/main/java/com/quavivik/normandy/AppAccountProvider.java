/*
 * Answers the business modules' account questions by asking the AccountManager singleton on every
 * call, so nothing is cached here. getUserId passes the Long on unchanged, null included.
 */
package com.quavivik.normandy;

import com.quavivik.account.AccountManager;
import com.quavivik.hsibusiness.account.AccountProxy;

/**
 * The app's account (AccountManager), provided to the business modules.
 */
public class AppAccountProvider implements AccountProxy.Provider {

    public static final AppAccountProvider INSTANCE = new AppAccountProvider();

    @Override
    public boolean isGuest() {
        return AccountManager.getInstance().isGuest();
    }

    @Override
    public void refreshAccount() {
        AccountManager.getInstance().refresh();
    }

    @Override
    public Long getUserId() {
        return AccountManager.getInstance().getUserId();
    }
}
