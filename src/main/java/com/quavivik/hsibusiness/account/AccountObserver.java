/*
 * AccountHammer's login calls onLogin and its logout calls onLogout, on the caller's thread.
 */
package com.quavivik.hsibusiness.account;

/**
 * Told when the user signs in, signs out or changes the account.
 */
public interface AccountObserver {

    void onLogin(UserInfo userInfo);

    void onLogout();

    void onModifyAccount(UserInfo userInfo);
}
