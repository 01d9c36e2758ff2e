package com.quavivik.account;

import android.content.Context;
import android.util.Log;

import com.quavivik.hsibusiness.account.AccountHammer;

/**
 * The account. Sign-in is an outside service that is not rebuilt here: the account is a plain
 * local store, kept by {@link AccountHammer} (this is another name for it; a guest has no user
 * id), and the secure-settings screen of the sign-in service is not available.
 */
public class AccountManager implements IAccount {

    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    /** Opens the local store and reads the signed-in user. */
    public void init(Context context) {
        AccountHammer.getInstance().init(context);
    }

    /** Reads the signed-in user again from the store. */
    public void refresh() {
        AccountHammer.getInstance().refresh();
    }

    public boolean isGuest() {
        return !AccountHammer.getInstance().isLoginIn();
    }

    public Long getUserId() {
        return isGuest() ? null : AccountHammer.getInstance().getUserId();
    }

    @Override
    public void startSecureSettingActivity(Context context, boolean isWithPayPwd, boolean isWithRealName) {
        Log.w("AccountManager", "the sign-in service's secure settings are not available");
    }
}
