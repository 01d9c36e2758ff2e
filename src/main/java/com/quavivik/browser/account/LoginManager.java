/*
 * The one shared LoginManager, made when the class loads; all its behavior comes from
 * AccountManager.
 */
package com.quavivik.browser.account;

/**
 * Another name for the browser's {@link AccountManager}.
 */
public class LoginManager extends AccountManager {

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }
}
