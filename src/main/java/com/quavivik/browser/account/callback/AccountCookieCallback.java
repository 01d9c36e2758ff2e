/*
 * The callback for an account cookie request: onSuccess gets the cookie's name, its value and the
 * domains it is set on, and onFailure gets an error code.
 */
package com.quavivik.browser.account.callback;

import java.util.List;

/**
 * The account's web cookie: its name and value and the domains it is set on, or the error code.
 */
public interface AccountCookieCallback {

    void onSuccess(String cookieName, String cookieValue, List<String> domains);

    void onFailure(int errorCode);
}
