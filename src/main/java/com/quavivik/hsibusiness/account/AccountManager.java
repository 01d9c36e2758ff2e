/*
 * Instance-based front for AccountHammer's observer list. Adding and removing go straight there,
 * so the same null and duplicate rules apply, and AccountHammer's login and logout notify these
 * observers.
 */
package com.quavivik.hsibusiness.account;

/**
 * The account's observers; AccountHammer keeps them.
 */
public class AccountManager {

    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public void addObserver(AccountObserver observer) {
        AccountHammer.getInstance().registerAccountObserver(observer);
    }

    public void removeObserver(AccountObserver observer) {
        AccountHammer.getInstance().unregisterAccountObserver(observer);
    }
}
