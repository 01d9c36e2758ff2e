/*
 * Static shortcut to AccountHammer's checkLogin, passing all three arguments and returning its
 * answer unchanged.
 */
package com.quavivik.hsibusiness.account;

import android.app.Activity;

public class BusinessUtil {

    public static boolean checkLogin(Activity activity, boolean showLogin, boolean fullScreen) {
        return AccountHammer.getInstance().checkLogin(activity, showLogin, fullScreen);
    }
}
