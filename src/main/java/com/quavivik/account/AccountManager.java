package com.quavivik.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * The account. Sign-in is an outside service that is not rebuilt here: the account is a plain
 * local store (the signed-in user's id in a preferences file; none means a guest), and the
 * secure-settings screen of the sign-in service is not available.
 */
public class AccountManager implements IAccount {

    private static final AccountManager INSTANCE = new AccountManager();
    private static final String PREFS = "account";
    private static final String KEY_USER_ID = "user_id";

    private SharedPreferences store;
    private Long userId;

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    /** Opens the local store and reads the signed-in user. */
    public void init(Context context) {
        store = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        refresh();
    }

    /** Reads the signed-in user again from the store. */
    public void refresh() {
        userId = store != null && store.contains(KEY_USER_ID) ? store.getLong(KEY_USER_ID, 0) : null;
    }

    public boolean isGuest() {
        return userId == null;
    }

    public Long getUserId() {
        return userId;
    }

    @Override
    public void startSecureSettingActivity(Context context, boolean isWithPayPwd, boolean isWithRealName) {
        Log.w("AccountManager", "the sign-in service's secure settings are not available");
    }
}
