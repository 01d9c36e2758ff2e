/*
 * Static pass-throughs to AccountHammer: the token is empty for a guest and the id is 0.
 */
package com.quavivik.hsibusiness.account.manager;

import com.quavivik.hsibusiness.account.AccountHammer;

/**
 * The signed-in user's token and id, from AccountHammer.
 */
public class AccountManager {

    public static String getUserToken() {
        return AccountHammer.getInstance().getUserToken();
    }

    public static long getUserId() {
        return AccountHammer.getInstance().getUserId();
    }
}
