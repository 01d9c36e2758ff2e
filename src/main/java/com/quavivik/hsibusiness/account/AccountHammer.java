/*
 * Keeps the signed-in user in a private preferences file, with a cached copy in memory. init, or
 * the first accessor, opens the store; refresh reads it into userInfo and accessToken and
 * publishes the user id to AppRuntime. login and logout write the store synchronously, re-read it,
 * then tell each observer on the caller's thread. checkLogin starts the sign-in screen for guests.
 */
package com.quavivik.hsibusiness.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.quavivik.framework.app.AppRuntime;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The account: the signed-in user as a plain local store (the preferences file "account"; no
 * user id means a guest), its observers, and the way to the account screen. Sign-in itself is an
 * outside service that is not rebuilt: its screen is reached by the action ACTION_ACCOUNT, and
 * logs the user in here. com.quavivik.account.AccountManager, this package's AccountManager and
 * manager.AccountManager and BusinessUtil are other names for it.
 */
public class AccountHammer {

    public static final AccountHammer INSTANCE = new AccountHammer();

    /** The sign-in service's screen: it logs in when the user is a guest, else shows the account. */
    public static final String ACTION_ACCOUNT = "com.quavivik.account.ACCOUNT";
    public static final String EXTRA_OPTION = "account_option";

    private static final String PREFS = "account";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_ACCESS_TOKEN = "access_token";

    /**
     * A copy-on-write list lets observers register or unregister while a notification loop runs;
     * the loop keeps iterating its own snapshot.
     */
    private final List<AccountObserver> observers = new CopyOnWriteArrayList<>();
    private SharedPreferences store;
    /**
     * Null means a guest, and while it is null accessToken is empty.
     */
    private UserInfo userInfo;
    private String accessToken = "";

    public static AccountHammer getInstance() {
        return INSTANCE;
    }

    /** Opens the store and reads the signed-in user. */
    public synchronized void init(Context context) {
        // The application context keeps the store from holding on to an activity.
        store = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        refresh();
    }

    /** Reads the signed-in user again from the store. */
    public synchronized void refresh() {
        SharedPreferences prefs = store();
        // Presence of the user_id key decides sign-in, not its value: a stored id of 0 still
        // counts as signed in.
        if (prefs.contains(KEY_USER_ID)) {
            userInfo = new UserInfo(prefs.getLong(KEY_USER_ID, 0), prefs.getString(KEY_USER_NAME, ""), prefs.getString(KEY_AVATAR, ""));
            accessToken = prefs.getString(KEY_ACCESS_TOKEN, "");
        } else {
            userInfo = null;
            accessToken = "";
        }
        // A guest publishes an empty user id string.
        AppRuntime.getInstance().setUserID(userInfo == null ? "" : String.valueOf(userInfo.getUserId()));
    }

    private synchronized SharedPreferences store() {
        if (store == null) {
            // Opening lazily through AppRuntime's context lets accessors work before init; init
            // re-enters the lock this method already holds on the same object.
            init(AppRuntime.getInstance().getContext());
        }
        return store;
    }

    /** Stores the user the sign-in service signed in, and tells the observers. */
    public void login(UserInfo info, String token) {
        // commit writes synchronously, so the refresh that follows reads the new user back.
        store().edit().putLong(KEY_USER_ID, info.getUserId()).putString(KEY_USER_NAME, info.getUserName())
                .putString(KEY_AVATAR, info.getAvatar()).putString(KEY_ACCESS_TOKEN, token).commit();
        refresh();
        for (AccountObserver observer : observers) {
            observer.onLogin(info);
        }
    }

    public void logout() {
        // clear removes every key in the file, not only the four account keys.
        store().edit().clear().commit();
        refresh();
        for (AccountObserver observer : observers) {
            observer.onLogout();
        }
    }

    public boolean isLoginIn() {
        // Called only for its side effect of opening and reading the store on first use.
        store();
        return userInfo != null;
    }

    /** With refresh, the store is read again first. */
    public boolean isLoginIn(boolean refresh) {
        if (refresh) {
            refresh();
        }
        return isLoginIn();
    }

    /** The user id, 0 for a guest. */
    public long getUserId() {
        return isLoginIn() ? userInfo.getUserId() : 0;
    }

    public String getUserName() {
        return isLoginIn() ? userInfo.getUserName() : "";
    }

    /** The signed-in user; a guest's has id 0 and no name or avatar. */
    public UserInfo getUserInfo() {
        // A guest gets a fresh placeholder on each call, never null.
        return isLoginIn() ? userInfo : new UserInfo(0, "", "");
    }

    public String getAccessToken() {
        store();
        return accessToken;
    }

    public String getUserToken() {
        return getAccessToken();
    }

    /**
     * True when the user is signed in. A guest gets false, and with showLogin the sign-in screen
     * (full screen or not) opens.
     */
    public boolean checkLogin(Activity activity, boolean showLogin, boolean fullScreen) {
        if (isLoginIn()) {
            return true;
        }
        if (showLogin && activity != null) {
            // Only fullScreen is set; every other show flag stays false.
            startAccountActivity(activity, new AccountOption.Builder().setFullScreen(fullScreen).build());
        }
        return false;
    }

    public void startAccountActivity(Activity activity, AccountOption option) {
        // setPackage limits the intent to this app's own activities; if none handles the action,
        // startActivity throws ActivityNotFoundException.
        activity.startActivity(new Intent(ACTION_ACCOUNT).setPackage(activity.getPackageName()).putExtra(EXTRA_OPTION, option));
    }

    public void registerAccountObserver(AccountObserver observer) {
        // Null observers and ones already registered (compared by equals) are ignored, so each is
        // notified once.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void registerObserver(AccountObserver observer) {
        registerAccountObserver(observer);
    }

    public void unregisterAccountObserver(AccountObserver observer) {
        observers.remove(observer);
    }
}
