/*
 * Sets up a WebView's cookies, headers and user agent before loading a page, depending on login
 * state. A logged-in user gets an account cookie, whose name, value and domains come from
 * AccountManager, written to each domain. The domains and cookie name are saved to preferences,
 * where isAccountDomainUrl and clearCookies read them back. A user who is not logged in gets only
 * a user-agent cookie on a fixed list of domains. Both paths end in loadUrlWithUserAgent. An
 * expired-token error or an expired-login url triggers a token refresh, followed by a reload, or
 * by logout and cookie clearing when the refresh fails.
 */
package com.quavivik.browser.helper;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.quavivik.browser.R;
import com.quavivik.browser.account.AccountManager;
import com.quavivik.browser.account.callback.AccountCookieCallback;
import com.quavivik.browser.account.callback.TokenRefreshCallback;
import com.quavivik.common.prefs.PrefsClient;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.app.AppContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class WebCookieHelper
{
    /**
     * Used both as a cookie name and as an extra request header name, with the app's user agent as
     * the value.
     */
    public static final String userAgentCookieName = "HJUserAgent";

    public static final String accessTokenKey = "access_token";

    public static final String domainsPrefKey = "js_web_view_domains";

    public static final String accountCookieNamePrefKey = "js_web_view_account_cookie_name";

    /**
     * loadUrlWithLoginRedirect acts only when the login url contains this text.
     */
    public static final String expiredLoginUrl = "pass.example/m/expired.aspx";
    
    /**
     * Default domains that receive the user-agent cookie, and whose hosts always count as account
     * domains for the access-token header.
     */
    public static final String[] cookieDomains = { ".site-a.example", ".site-b.example", ".site-c.example", ".site-d.example", ".site-e.example"};

    public static void loadUrlWithCookies(final Activity activity, final WebView webView, final String url, final CookieCallback callback)
    {

        if (AccountManager.getInstance().isLoggedIn())
        {
            AccountManager.getInstance().requestCookies(new AccountCookieCallback()
            {

                @Override
                public void onSuccess(String cookieName, String cookieValue, List<String> domains)
                {
                    // The account cookie path receives the cookie name, value and domain list from
                    // AccountManager.
                    syncAccountCookies(activity, webView, url, cookieName, cookieValue, domains, callback);
                }

                @Override
                public void onFailure(int errorCode)
                {
                    // The error code decides between refreshing the token and loading the page
                    // without an account cookie.
                    loadUrlOrRefreshToken(activity, webView, url, errorCode, callback);
                }
            });
        }
        else
        {
            syncDefaultCookies(activity, webView, url, callback);
        }
    }

    private static void syncDefaultCookies(Activity activity, WebView webView, String url, CookieCallback callback)
    {
        if (activity == null || webView == null)
        {
            return;
        }
        
      //sync cookie
        CookieSyncManager.createInstance(activity);
        CookieManager.getInstance().setAcceptCookie(true);
        for (String domain : cookieDomains)
        {
            // Only the user-agent cookie is written here; no account cookie is set.
            CookieManager.getInstance().setCookie(domain,userAgentCookieName+"="+AppContext.getInstance().getUserAgent());
        }
        CookieSyncManager.getInstance().sync();

        loadUrlWithUserAgent(activity, webView, url, callback);
    }

    public static void syncAccountCookies(Activity activity, WebView webView, String url, String cookieName,
            String cookieValue, List<String> domains, CookieCallback callback)
    {
        if (activity == null || webView == null)
        {
            return;
        }

        // sync cookie
        CookieSyncManager.createInstance(activity);
        CookieManager.getInstance().setAcceptCookie(true);
        // Domains are joined with commas, e.g. [".a.example", ".b.example"] becomes
        // ".a.example,.b.example", which later code splits back. domains must not be null.
        String domainString = "";
        for (int i = 0; i < domains.size(); i++)
        {
            CookieManager.getInstance().setCookie(domains.get(i), cookieName + "=" + cookieValue);
            CookieManager.getInstance().setCookie(domains.get(i),userAgentCookieName+"="+AppContext.getInstance().getUserAgent());
            domainString = domainString + domains.get(i);
            if (i < domains.size() - 1)
            {
                domainString = domainString + ",";
            }
        }
        CookieSyncManager.getInstance().sync();

        // The page loads before the preferences are written, so isAccountDomainUrl during this
        // load sees the defaults plus the domains saved by an earlier call.
        loadUrlWithUserAgent(activity, webView, url, callback);

        //save cookie name and domain
        PrefsClient.getInstance(activity).putString(domainsPrefKey, domainString);
        PrefsClient.getInstance(activity).putString(accountCookieNamePrefKey, cookieName);
    }

    public static void loadUrlOrRefreshToken(final Activity activity, final WebView webView, final String url, final int errorCode,
            final CookieCallback callback)
    {
        // Only the expired-token code triggers a refresh. On success the whole flow restarts,
        // requesting cookies again.
        if (AccountManager.getInstance().getTokenExpiredErrorCode() == errorCode)
        {
            AccountManager.getInstance().refreshToken(new TokenRefreshCallback()
            {
                @Override
                public void onSuccess()
                {
                    loadUrlWithCookies(activity, webView, url, callback);
                }

                @Override
                public void onFailure()
                {
                    // When the refresh fails, the user sees a toast and is logged out, sent to
                    // login, and has cookies cleared; the page is not reloaded here.
                    if (activity != null && webView != null)
                    {
                        ToastUtils.show(activity, activity.getString(R.string.vaild_token_to_login));
                        AccountManager.getInstance().logout();
                        AccountManager.getInstance().login(activity);
                        clearCookies(activity);
                    }
                }
            });
        }
        else
        {
            // For any other error, the page loads without an account cookie, reusing the WebView's
            // current url when it has one instead of the requested url.
            loadUrlWithUserAgent(activity, webView, !TextUtils.isEmpty(webView.getUrl()) ? webView.getUrl() : url,callback);
        }

    }

    /**
     * Shared final step of every path: it builds the extra headers, appends the app marker to the
     * user agent, fires the callback and loads the url.
     */
    public static void loadUrlWithUserAgent(Activity activity, WebView webView, String url, CookieCallback callback)
    {
        if (activity == null || webView == null)
        {
            return;
        }

        try
        {
            HashMap<String, String> extraheaders = new HashMap<>();
            // The access token is sent as a header only to hosts that isAccountDomainUrl accepts.
            if (isAccountDomainUrl(activity, url))
            {
                extraheaders.put(accessTokenKey, AccountManager.getInstance().getAccessToken());
            }
            extraheaders.put(userAgentCookieName, AppContext.getInstance().getUserAgent());
            if (webView.getSettings() != null)
            {
                String userAgent = webView.getSettings().getUserAgentString();
                Logger.debug("old_userAgent: " + userAgent);

                // The marker "/HJApp 1.0/<package>" is appended only if absent, so repeated loads
                // don't add it again.
                String extraagent = "/HJApp 1.0/" + activity.getPackageName();
                if (userAgent != null && !userAgent.contains(extraagent))
                {
                    userAgent += extraagent;
                    // The user agent is changed and the url is loaded only while
                    // ActivityStateChecker reports the activity alive.
                    if (ActivityStateChecker.getInstance().isActivityAlive(activity))
                    {
                        webView.getSettings().setUserAgentString(userAgent);
                    }
                }
            }

            // The callback fires before the load and even when the load is then skipped because
            // the activity is not alive.
            if (callback != null)
            {
                callback.onCookieReady();
            }

            if (ActivityStateChecker.getInstance().isActivityAlive(activity))
            {
                webView.loadUrl(url, extraheaders);
            }

            if (webView.getSettings() != null)
            {
                Logger.debug("new_userAgent: " + webView.getSettings().getUserAgentString());
            }
        }
        catch (Exception e)
        {
            // Any exception is printed and swallowed, so callers get no failure signal; the
            // callback may already have fired.
            e.printStackTrace();
        }
    }

    /**
     * Matches the url host, ignoring case, against the default domains and the saved domains, each
     * stripped of leading dots. For ".site-a.example", the hosts "site-a.example" and
     * "m.site-a.example" match, but "xsite-a.example" does not. An empty url or a url without a
     * host returns false.
     */
    private static boolean isAccountDomainUrl(Activity activity, String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host))
        {
            return false;
        }
        host = host.toLowerCase(Locale.US);

        // The list is copied into an ArrayList because the fixed-size list from Arrays.asList
        // can't take addAll.
        List<String> domains = new ArrayList<>(Arrays.asList(cookieDomains));
        String savedDomains = PrefsClient.getInstance(activity).getString(domainsPrefKey, "");
        if (!TextUtils.isEmpty(savedDomains))
        {
            domains.addAll(Arrays.asList(savedDomains.split(",")));
        }

        for (String domain : domains)
        {
            if (domain == null)
            {
                continue;
            }
            String d = domain.trim().toLowerCase(Locale.US);
            while (d.startsWith("."))
            {
                d = d.substring(1);
            }
            if (d.isEmpty())
            {
                continue;
            }
            if (host.equals(d) || host.endsWith("." + d))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles an expired-login url on the main thread.
     */
    public static void loadUrlOnMainThread(final Activity activity, final WebView webView, final String loginUrl, final String url, final CookieCallback callback, final LoginRedirectCallback loginCallback)
    {
    	// activity must be non-null here, because its main looper is read before the null checks
    	// in loadUrlWithLoginRedirect.
    	new Handler(activity.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loadUrlWithLoginRedirect(activity, webView, loginUrl, url, callback, loginCallback);
			}
		});
    }
    
    /**
     * Handles a WebView that landed on the expired-login page: it refreshes the token, notifies
     * loginCallback either way, and then reloads.
     */
    public static void loadUrlWithLoginRedirect(final Activity activity, final WebView webView, final String loginUrl, final String url, final CookieCallback callback, final LoginRedirectCallback loginCallback)
    {
        if (activity == null || webView == null || loginUrl == null || !loginUrl.contains(WebCookieHelper.expiredLoginUrl))
        {
            return;
        }
        
        String[] strings = loginUrl.split("returnurl=");
        final String redirectUrl = strings.length > 1 ? strings[1] : "";
        
        AccountManager.getInstance().refreshToken(new TokenRefreshCallback()
        {
            @Override
            public void onSuccess()
            {
                if (loginCallback != null)
                {
                    loginCallback.onLoginExpired();
                }
                
                //next logic to the previouse url, with cookies
                loadUrlWithCookies(activity, webView, url, callback);

                //find redirect url and load
                String urlToRedirect = TextUtils.isEmpty(redirectUrl) ? url : redirectUrl;
                // Two loads are started on success: the asynchronous cookie flow for url, and this
                // immediate load of the redirect target.
                loadUrlWithUserAgent(activity, webView, urlToRedirect, callback);
            }

            @Override
            public void onFailure()
            {
                ToastUtils.show(activity, activity.getString(R.string.vaild_token_to_login));
                AccountManager.getInstance().logout();
                AccountManager.getInstance().login(activity);
                if (loginCallback != null)
                {
                    loginCallback.onLoginExpired();
                }

                // On failure the logout runs first, so this reload follows whatever login state
                // AccountManager reports after logout.
                loadUrlWithCookies(activity, webView, url, callback);
                // clearCookies runs after the reload has been started, then one more load of the
                // redirect target follows.
                clearCookies(activity);

                String urlToRedirect = TextUtils.isEmpty(redirectUrl) ? url : redirectUrl;
                loadUrlWithUserAgent(activity, webView, urlToRedirect, callback);
            }
        });
    }

    /**
     * Removes session cookies, then overwrites the saved account cookie with an empty value on
     * each saved domain. With saved domains ".a.example,.b.example" and name "tok", "tok=" is set
     * on both. The preferences themselves are kept.
     */
    public static void clearCookies(Activity activity)
    {
        if (activity == null)
        {
            return;
        }

        CookieSyncManager.createInstance(activity);
        CookieSyncManager.getInstance().startSync();

        CookieManager.getInstance().removeSessionCookie();
        CookieSyncManager.getInstance().sync();

        // remove cookie name from some prefered domains;
        CookieManager.getInstance().setAcceptCookie(true);
        String domains = PrefsClient.getInstance(activity).getString(domainsPrefKey, "");
        String cookieName = PrefsClient.getInstance(activity).getString(accountCookieNamePrefKey, "");

        if (!TextUtils.isEmpty(domains))
        {
            String[] domainArrays = domains.split(",");
            for (int i = 0; i < domainArrays.length; i++)
            {
                CookieManager.getInstance().setCookie(domainArrays[i], cookieName + "=");
            }
        }
    }

    /**
     * Fired by loadUrlWithUserAgent just before the url is loaded.
     */
    public interface CookieCallback
    {
        public void onCookieReady();
    }
    
    /**
     * Fired once the token refresh on the expired-login path ends, whether it succeeded or failed,
     * before the page is reloaded.
     */
    public interface LoginRedirectCallback
    {
        public void onLoginExpired();
    }
}
