/*
 * Exercises the JavaScript bridge the in-app browser gives its pages. open loads a page from the
 * test server and waits until the WebView records the load. call invokes one bridge method
 * directly with the callback name "cb" and returns the script the app evaluated in reply.
 * PageDriver plays every call of a page in order. Login, Tencent.testAnswer and the latest dialog
 * are all global, so signOut restores them after each test.
 */
package com.quavivik.browser;

import static com.quavivik.hsinterface.http.HSAPIClientTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.quavivik.hsibusiness.account.AccountHammer;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.share.DummyActivity;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * The in-app browser's JS handlers, called as its pages call them (HJApp.invoke) and answering
 * the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    /**
     * The application context, used to read the message box preferences and to install packages in
     * the shadow package manager.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void signOut() {
        AccountHammer.getInstance().logout();
        // testAnswer is static, so it is set back to NOT_INSTALLED after each test.
        Tencent.testAnswer = Tencent.NOT_INSTALLED;
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    /**
     * Package-private and static, so BrowserHelpersTest opens its pages the same way.
     */
    static JSWebViewActivity open(String page) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JSWebViewActivity.class)
                .putExtra(JSWebViewActivity.EXTRA_URL, System.getProperty("quavivik.api.host") + page);
        JSWebViewActivity activity = Robolectric.buildActivity(JSWebViewActivity.class, intent).setup().get();
        waitFor(() -> {
            ShadowLooper.idleMainLooper();
            return shadowOf(activity.webView).getLastLoadedUrl() != null;
        });
        return activity;
    }

    /** One call of the page; the JS call it was answered with, or null. */
    static String call(JSWebViewActivity activity, String name, String data) throws Exception {
        // Evaluating an empty script first makes it the last evaluated one. If the handler then
        // answers nothing, reply is that empty string and call returns null, instead of handing
        // back the previous call's reply.
        activity.webView.evaluateJavascript("", null);
        ((JSBridge) shadowOf(activity.webView).getJavascriptInterface(JSBridge.NAME)).invoke(name, data, "cb");
        // One pass of the main looper runs the handler's posted work, including the
        // evaluateJavascript call that carries its answer.
        ShadowLooper.idleMainLooper();
        String reply = shadowOf(activity.webView).getLastEvaluatedJavascript();
        return reply.isEmpty() ? null : reply;
    }

    @Test
    public void aPageInTheBrowserCallsEveryHandlerAndGetsItsReply() throws Exception {
        // The replies come in the order of the page's calls. Indexes 3 to 8 are six flag and
        // option switches, each matched by the pattern over the onSet... callback names.
        List<String> replies = PageDriver.run(open("/web/bridge.html"));
        assertTrue(replies.get(0), replies.get(0).matches("onGetAppInfo\\(\\{\"code\":0,.*\"access_token\":\"\",.*\"package_name\":\"com.quavivik.normandy\",\"is_trial\":false}\\)"));
        assertEquals("onCheckAppExist({\"code\":0,\"message\":\"请求成功\",\"result\":true})", replies.get(1));
        assertEquals("onAddMessage({\"code\":-1,\"message\":\"未登录，无法添加消息\"})", replies.get(2));
        for (int i = 3; i < 9; i++) {
            assertTrue(replies.get(i), replies.get(i).matches("onSet(Global(Flag|Option)|WebViewFlag)O(n|ff)\\(\\{\"code\":0,.*"));
        }
        // no QQ client here: the share answers so, and nothing answers login, the listener or no-op
        assertEquals("onShare({\"code\":-1,\"message\":\"未安装QQ客户端\",\"platform\":\"QQ\"})", replies.get(9));
        // Ten replies in all: calls that produce no new script are not counted by PageDriver.
        assertEquals(10, replies.size());
    }

    @Test
    public void aSignedInUsersMessageIsStoredAndLoginIsRefused() throws Exception {
        JSWebViewActivity activity = open("/web/bridge.html");
        // A guest's login call gets no reply; instead the account action is started.
        assertNull(call(activity, "login", "{}"));
        assertEquals(AccountHammer.ACTION_ACCOUNT, shadowOf(activity).getNextStartedActivity().getAction());

        AccountHammer.getInstance().login(new UserInfo(10001, "小明", ""), "token-10001");
        // The message is stored in the msgbox preferences under the user's id, 10001.
        assertEquals("cb({\"code\":0,\"message\":\"消息添加成功\"})", call(activity, "addMessage", "{\"title\":\"积分到账\",\"content\":\"签到获得 5 积分\"}"));
        assertTrue(context.getSharedPreferences("msgbox", 0).getString("10001", "").contains("签到获得 5 积分"));
        assertEquals("cb({\"code\":-1,\"message\":\"用户已登录\"})", call(activity, "login", "{}"));
        assertTrue(call(activity, "getAppInfo", "{}").contains("\"access_token\":\"token-10001\""));
        // addMessage with no title or content fails with code -1.
        assertEquals("cb({\"code\":-1,\"message\":\"消息添加失败\"})", call(activity, "addMessage", "{}"));
    }

    @Test
    public void shareOnlyOpensThePanelAndAnswersWithTheClientsResult() throws Exception {
        // Installing the package makes the client appear present, and testAnswer SUCCESS makes the
        // SDK report success.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(context.getPackageManager()).installPackage(qq);
        Tencent.testAnswer = Tencent.SUCCESS;
        JSWebViewActivity activity = open("/web/bridge.html");
        // shareOnly answers nothing at once; it only opens the panel. Tapping the QQ entry starts
        // DummyActivity, and building it runs the share, whose reply arrives later, so the test
        // waits for it.
        assertNull(call(activity, "shareOnly", "{\"title\":\"每日英语\",\"link\":\"https://m.portal.example/daily\"}"));
        Dialog panel = ShadowDialog.getLatestDialog();
        panel.findViewById(com.quavivik.share.R.id.share_panel_qq).performClick();
        Robolectric.buildActivity(DummyActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        waitFor(() -> {
            ShadowLooper.idleMainLooper();
            return shadowOf(activity.webView).getLastEvaluatedJavascript() != null;
        });
        assertEquals("cb({\"code\":0,\"message\":\"分享成功\",\"platform\":\"QQ\"})", shadowOf(activity.webView).getLastEvaluatedJavascript());
        assertEquals("https://m.portal.example/daily", Tencent.lastShare.getString("targetUrl"));
    }

    @Test
    public void aShareToAnUnknownPlatformOrWithBadDataIsRefused() throws Exception {
        JSWebViewActivity activity = open("/web/bridge.html");
        // An unsupported platform gets the missing-client answer. A JSON array instead of an
        // object gets the bad-data message.
        assertEquals("cb({\"code\":-1,\"message\":\"未安装分享客户端\"})", call(activity, "share", "{\"platform\":\"TencentWeibo\"}"));
        assertEquals("cb({\"code\":-1,\"message\":\"share fail,maybe share data json was wrong.\"})", call(activity, "share", "[1]"));
    }
}
