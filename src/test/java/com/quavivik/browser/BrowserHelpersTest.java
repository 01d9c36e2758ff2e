/*
 * Checks the helpers around a browser page load: cookies, tokens, the expired-login redirect,
 * sharing and gestures. Most tests open JSWebViewActivity through BrowserTest.open, which waits
 * until the WebView records a loaded URL. They then inspect the process-wide CookieManager, the
 * extra headers of the last load, toasts and dialogs. idle pumps the main looper inside waitFor,
 * so work finishing on other threads, such as a token refresh or a screenshot, gets its
 * main-thread callbacks run. Login state and the latest dialog outlive a test, so signOut resets
 * both.
 */
package com.quavivik.browser;

import static com.quavivik.hsinterface.http.HSAPIClientTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.quavivik.browser.helper.MimeTypes;
import com.quavivik.browser.helper.TouchGestures;
import com.quavivik.browser.helper.WebCookieHelper;
import com.quavivik.hsibusiness.account.AccountHammer;
import com.quavivik.hsibusiness.account.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The browser's helpers: pages loaded with the account's cookies and token, the expired-login
 * redirect, clearing cookies, sharing a page or its screenshot, the MIME map, hidden gestures.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserHelpersTest {

    /**
     * AccountHammer is a singleton. Logging out keeps one test's user from leaking into the next.
     * Dismissing the latest dialog keeps no share panel open afterwards.
     */
    @After
    public void signOut() {
        AccountHammer.getInstance().logout();
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    /**
     * waitFor re-checks the condition until it holds. Each check first runs the pending
     * main-looper tasks, so replies posted by background work are processed before done is read.
     */
    private static void idle(java.util.function.BooleanSupplier done) throws Exception {
        waitFor(() -> {
            ShadowLooper.idleMainLooper();
            return done.getAsBoolean();
        });
    }

    @Test
    public void aGuestsPageGetsTheUserAgentCookieAndNoToken() throws Exception {
        // No user is signed in here. The page must still get the HJUserAgent cookie and a
        // user-agent string ending in the app's package, but no access_token header.
        JSWebViewActivity activity = BrowserTest.open("/web/bridge.html");
        assertTrue(CookieManager.getInstance().getCookie(".site-c.example").contains("HJUserAgent="));
        assertNull(shadowOf(activity.webView).getLastAdditionalHttpHeaders().get("access_token"));
        assertTrue(activity.webView.getSettings().getUserAgentString().endsWith("/HJApp 1.0/com.quavivik.normandy"));
    }

    @Test
    public void aSignedInUsersPageGetsTheAccountCookieAndClearingBlanksIt() throws Exception {
        AccountHammer.getInstance().login(new UserInfo(10001, "小明", ""), "token-10001");
        JSWebViewActivity activity = BrowserTest.open("/web/bridge.html");
        // Signing in must put the session cookie, built from the user id, on the account domain
        // before the page loads.
        assertTrue(CookieManager.getInstance().getCookie(".site-a.example").contains("HJ_SID=sid-10001-"));
        // the stand-in server is not an account domain: no token goes to it
        assertNull(shadowOf(activity.webView).getLastAdditionalHttpHeaders().get("access_token"));
        // The same helper loading a URL on the account domain must add the access_token header
        // carrying the current token. The last argument is passed as null.
        WebCookieHelper.loadUrlWithUserAgent(activity, activity.webView, "https://m.site-b.example/page", null);
        assertEquals("token-10001", shadowOf(activity.webView).getLastAdditionalHttpHeaders().get("access_token"));

        // clearCookies must remove the session value from the account domain's cookie.
        WebCookieHelper.clearCookies(activity);
        assertFalse(CookieManager.getInstance().getCookie(".site-a.example").contains("sid-10001"));
    }

    @Test
    public void anExpiredTokenIsRefreshedBeforeThePageLoads() throws Exception {
        // The old token is refreshed before the page loads: the singleton holds the new token
        // afterwards, and the cookie carries the session for the same user.
        AccountHammer.getInstance().login(new UserInfo(10001, "小明", ""), "old-token-10001");
        JSWebViewActivity activity = BrowserTest.open("/web/bridge.html");
        assertEquals("token-10001", AccountHammer.getInstance().getAccessToken());
        assertTrue(CookieManager.getInstance().getCookie(".site-b.example").contains("HJ_SID=sid-10001-"));
    }

    @Test
    public void aTokenThatCannotBeRefreshedSignsOutAndAsksToSignIn() throws Exception {
        // This token cannot be refreshed. The test waits until the user is signed out, then
        // expects the expired-login toast and a start of the account action.
        AccountHammer.getInstance().login(new UserInfo(10003, "小刚", ""), "revoked-token");
        JSWebViewActivity activity = org.robolectric.Robolectric.buildActivity(JSWebViewActivity.class,
                new Intent().putExtra(JSWebViewActivity.EXTRA_URL, "https://m.portal.example/daily")).setup().get();
        idle(() -> !AccountHammer.getInstance().isLoginIn());
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(AccountHammer.ACTION_ACCOUNT, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void anExpiredLoginPageRefreshesTheTokenThenOpensItsReturnUrl() throws Exception {
        AccountHammer.getInstance().login(new UserInfo(10001, "小明", ""), "token-10001");
        JSWebViewActivity activity = BrowserTest.open("/web/bridge.html");
        // The system property quavivik.api.host holds the base URL of the test server. back is a
        // page on that server.
        String back = System.getProperty("quavivik.api.host") + "/web/back.html";
        // Returning true means the WebView client takes over the expired-login URL. It must then
        // refresh the token and load the returnurl, while a plain URL such as back is not
        // overridden.
        assertTrue(shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView,
                "https://pass.example/m/expired.aspx?returnurl=" + back));
        idle(() -> back.equals(shadowOf(activity.webView).getLastLoadedUrl()));
        assertFalse(shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, back));
    }

    @Test
    public void theShareButtonOpensThePanelForThePage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JSWebViewActivity.class)
                .putExtra(JSWebViewActivity.EXTRA_URL, "https://m.portal.example/daily").putExtra(JSWebViewActivity.EXTRA_TITLE, "每日英语")
                .putExtra(JSWebViewActivity.EXTRA_SHOW_SHARE, true);
        JSWebViewActivity activity = org.robolectric.Robolectric.buildActivity(JSWebViewActivity.class, intent).setup().get();
        // Without EXTRA_SHOW_SCREENSHOT the screenshot button stays gone, even though sharing is
        // on.
        assertEquals(View.GONE, activity.findViewById(R.id.js_web_view_screenshot).getVisibility());
        activity.findViewById(R.id.js_web_view_share).performClick();
        // The share panel appears through a posted task, so the test waits for a dialog to exist
        // before reading its title.
        idle(() -> ShadowDialog.getLatestDialog() != null);
        Dialog panel = ShadowDialog.getLatestDialog();
        assertEquals("每日英语", ((TextView) panel.findViewById(com.quavivik.share.R.id.share_panel_title)).getText().toString());
    }

    @Test
    public void theScreenshotButtonSharesAPictureOfThePage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JSWebViewActivity.class)
                .putExtra(JSWebViewActivity.EXTRA_URL, "https://m.portal.example/daily").putExtra(JSWebViewActivity.EXTRA_TITLE, "每日英语")
                .putExtra(JSWebViewActivity.EXTRA_SHOW_SCREENSHOT, true);
        // visible() attaches and lays out the window, so the page has a size to capture.
        JSWebViewActivity activity = org.robolectric.Robolectric.buildActivity(JSWebViewActivity.class, intent).setup().visible().get();
        View button = activity.findViewById(R.id.js_web_view_screenshot);
        button.performClick();
        assertEquals("正在截图分享…", ShadowToast.getTextOfLatestToast());
        // The button is disabled while the screenshot is taken and shared. idle then waits for it
        // to be re-enabled, after which the panel shows the page's title.
        assertFalse(button.isEnabled());
        idle(button::isEnabled);
        assertEquals("每日英语", ((TextView) ShadowDialog.getLatestDialog().findViewById(com.quavivik.share.R.id.share_panel_title)).getText().toString());
    }

    @Test
    public void theMimeMapComesFromTheAsset() {
        // loadMimeTypes reads the asset named by mimeFile. The static mimeTypeMap is then expected
        // to hold the asset's entries as well.
        assertEquals("image/png", MimeTypes.loadMimeTypes(RuntimeEnvironment.getApplication(), MimeTypes.mimeFile).get("png"));
        assertEquals("text/html", MimeTypes.mimeTypeMap.get("html"));
    }

    /**
     * Builds a touch event whose down and event times are both now, with no meta state, and
     * dispatches it straight to the view.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void hiddenGesturesFireOnlyInTheirArea() {
        View view = new View(RuntimeEnvironment.getApplication());
        AtomicInteger fired = new AtomicInteger();
        // A sequence of three taps triggers the action once. Three taps at x=800 must not fire it,
        // while three at x=500 fire it exactly once, so only some part of the view counts.
        TouchGestures.bindTapSequence(view, 3, fired::incrementAndGet);
        for (int i = 0; i < 3; i++) {
            touch(view, MotionEvent.ACTION_UP, 800, 50);
        }
        assertEquals(0, fired.get());
        for (int i = 0; i < 3; i++) {
            touch(view, MotionEvent.ACTION_UP, 500, 50);
        }
        assertEquals(1, fired.get());

        // A press released after one second does not fire the long press. A press held for three
        // seconds does, so the hold needed is more than one second and at most three.
        TouchGestures.bindLongPress(view, 2, fired::incrementAndGet);
        touch(view, MotionEvent.ACTION_DOWN, 500, 50);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        touch(view, MotionEvent.ACTION_UP, 500, 50);
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1, fired.get());
        touch(view, MotionEvent.ACTION_DOWN, 500, 50);
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(2, fired.get());
    }
}
