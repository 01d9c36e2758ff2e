package com.quavivik.browser.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quavivik.browser.account.callback.AccountCookieCallback;
import com.quavivik.browser.account.callback.TokenRefreshCallback;
import com.quavivik.browser.account.listener.LoginListener;
import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;
import com.quavivik.hsibusiness.account.AccountHammer;
import com.quavivik.hsibusiness.account.AccountObserver;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.hsinterface.common.request.HSAPIPostRequest;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsinterface.http.HSAPIClient;

import java.util.List;

/**
 * The account as the in-app browser sees it (LoginManager is another name for it): the signed-in
 * user and token of the app's account (AccountHammer), its sign-in screen, and the sign-in
 * service's web cookie and token refresh (POST /passport/cookie and /passport/refresh on its host,
 * with the token in the token header). A cookie request with an expired token fails with
 * {@link #TOKEN_EXPIRED}.
 */
public class AccountManager {

    public static final int TOKEN_EXPIRED = 1001;

    static final String PASSPORT_HOST = "https://pass.example";

    private static final AccountManager INSTANCE = new AccountManager();

    /** The sign-in service's cookie answer. */
    public static class CookieResult extends BaseRequestSingleData<CookieResult.Cookie> {
        public static class Cookie {
            String name;
            String value;
            List<String> domains;
        }
    }

    /** The sign-in service's refresh answer: the new token. */
    public static class RefreshResult extends BaseRequestSingleData<String> {
    }

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return AccountHammer.getInstance().isLoginIn();
    }

    public String getAccessToken() {
        return AccountHammer.getInstance().getAccessToken();
    }

    public int getTokenExpiredErrorCode() {
        return TOKEN_EXPIRED;
    }

    public void logout() {
        AccountHammer.getInstance().logout();
    }

    /** Opens the sign-in screen. */
    public void login(Context context) {
        Intent intent = new Intent(AccountHammer.ACTION_ACCOUNT).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void addLoginListener(final LoginListener listener) {
        AccountHammer.getInstance().registerAccountObserver(new AccountObserver() {
            @Override
            public void onLogin(UserInfo userInfo) {
                listener.onLoginSuccess();
            }

            @Override
            public void onLogout() {
            }

            @Override
            public void onModifyAccount(UserInfo userInfo) {
            }
        });
    }

    public void requestCookies(final AccountCookieCallback callback) {
        HSAPIClient.request(new HSAPIPostRequest(PASSPORT_HOST, "/passport/cookie", getAccessToken()), CookieResult.class,
                new HSAPICallback<CookieResult>() {
                    @Override
                    public void onRequestSuccess(CookieResult result, int statusCode) {
                        CookieResult.Cookie cookie = result.getData();
                        callback.onSuccess(cookie.name, cookie.value, cookie.domains);
                    }

                    @Override
                    public boolean onRequestFail(CookieResult result, int statusCode) {
                        callback.onFailure(result != null ? result.getCode() : statusCode);
                        return true;
                    }
                });
    }

    /** A new token for the signed-in user replaces the old one in the account. */
    public void refreshToken(final TokenRefreshCallback callback) {
        HSAPIClient.request(new HSAPIPostRequest(PASSPORT_HOST, "/passport/refresh", getAccessToken()), RefreshResult.class,
                new HSAPICallback<RefreshResult>() {
                    @Override
                    public void onRequestSuccess(RefreshResult result, int statusCode) {
                        AccountHammer account = AccountHammer.getInstance();
                        account.login(account.getUserInfo(), result.getData());
                        callback.onSuccess();
                    }

                    @Override
                    public boolean onRequestFail(RefreshResult result, int statusCode) {
                        callback.onFailure();
                        return true;
                    }
                });
    }
}
