/*
 * A listener that gets onLoginSuccess or onLoginFailed after a page asks for a sign-in.
 */
package com.quavivik.browser.account.listener;

/**
 * Told when the user signs in from a page's request.
 */
public interface LoginListener {

    void onLoginSuccess();

    void onLoginFailed();
}
