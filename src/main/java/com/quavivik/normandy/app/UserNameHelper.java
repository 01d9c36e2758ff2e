/*
 * Chooses the name shown for the current account.
 */
package com.quavivik.normandy.app;

import android.content.Context;

import com.quavivik.hsibusiness.account.AccountHammer;
import com.quavivik.normandy.R;

/**
 * The name the app shows for the user: the account's, or an invitation to sign in for a guest.
 */
public class UserNameHelper {

    public static String getDisplayName(Context context) {
        AccountHammer account = AccountHammer.getInstance();
        // A signed-in user with an empty name also gets the sign-in text, and with a null context
        // that case yields "".
        if (account.isLoginIn() && !account.getUserName().isEmpty()) {
            return account.getUserName();
        }
        return context == null ? "" : context.getString(R.string.left_menu_login);
    }
}
