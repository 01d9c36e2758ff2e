/*
 * Exercises ShareManager's channels, its panel and its full-screen share under Robolectric, with
 * Tencent.testAnswer and b.testAnswer setting what those clients answer. Each test shares through
 * the manager for its host activity, whose adapter appends every callback to events, so a test
 * checks the whole order of calls as one string. A share starts DummyActivity through the host,
 * and run() builds that screen from the started intent and idles until it finishes. After each
 * test the manager is reset, both answers go back to NOT_INSTALLED and any latest dialog is
 * dismissed. The next test therefore starts with no client answering and no dialog showing.
 */
package com.quavivik.share;

import static com.quavivik.hsinterface.http.HSAPIClientTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.quavivik.share.model.ShareModel;
import com.sina.weibo.sdk.share.b;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Sharing to each channel through ShareManager: the share screen, the clients' answers (none is
 * installed here unless a test says so), the panel and the full-screen share.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Filled in call order by the adapter set in listen(): "start CHANNEL", then the outcome.
     */
    private final List<String> events = new ArrayList<>();
    private Activity host;
    private ShareManager manager;

    @Before
    public void listen() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        manager = ShareManager.getInstance(host);
        // The manager is reset before the adapter is set, so only this test's adapter records
        // events.
        manager.reset();
        manager.setAdapter(new ShareManager.ShareCallbackAdapter() {
            @Override
            public void onStart(ShareModel model, ShareChannel channel) {
                events.add("start " + channel);
            }

            @Override
            public void onSuccess(ShareModel model, ShareChannel channel) {
                events.add("success");
            }

            @Override
            public void onFailure(ShareModel model, ShareChannel channel) {
                events.add("failure");
            }

            @Override
            public void onCancel(ShareModel model, ShareChannel channel) {
                events.add("cancel");
            }

            @Override
            public void onShareDefault(android.content.Context context, ShareModel model, ShareChannel channel) {
                // Calls super first so the adapter's default handling still runs, then records "no
                // client".
                super.onShareDefault(context, model, channel);
                events.add("no client");
            }
        });
    }

    @After
    public void reset() {
        manager.reset();
        Tencent.testAnswer = Tencent.NOT_INSTALLED;
        b.testAnswer = b.NOT_INSTALLED;
        // Dismissed so a dialog left showing by one test isn't seen by the next.
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    /** The launcher's fixture (-Dbefore): the app opens the full-screen share of a page. */
    public static class FullScreen implements Runnable {
        @Override
        public void run() {
            // The application context is used both to get the manager and to open the share.
            ShareManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).shareFullScreen(org.robolectric.RuntimeEnvironment.getApplication(), page());
        }
    }

    private static ShareModel page() {
        ShareModel model = new ShareModel();
        model.shareTitle = "每日英语";
        model.description = "一起来学英语";
        model.link = "https://m.portal.example/daily";
        return model;
    }

    /** Runs the share screen that the call started, until it closes. */
    private DummyActivity run() throws Exception {
        // Takes the host's next started activity, builds DummyActivity from that intent and keeps
        // idling the main looper until the screen finishes.
        Intent started = shadowOf(host).getNextStartedActivity();
        DummyActivity share = Robolectric.buildActivity(DummyActivity.class, started).setup().get();
        waitFor(() -> {
            ShadowLooper.idleMainLooper();
            return share.isFinishing();
        });
        return share;
    }

    @Test
    public void withoutItsClientEachChannelToastsAndFallsBack() throws Exception {
        // With no client installed, each pair of channels shows its not-installed toast, which is
        // checked after the second channel of the pair.
        manager.shareToWeChatFriend(host, page());
        run();
        manager.shareToWeChatCircle(host, page());
        run();
        assertEquals("您还没有安装微信客户端", ShadowToast.getTextOfLatestToast());
        manager.shareToQqFriend(host, page());
        run();
        manager.shareToQqZone(host, page());
        run();
        assertEquals("您还没有安装QQ客户端", ShadowToast.getTextOfLatestToast());
        manager.shareToWeibo(host, page());
        run();
        assertEquals("您还没有安装微博客户端", ShadowToast.getTextOfLatestToast());
        // Every channel records its start and then "no client", and no success, failure or cancel
        // follows.
        assertEquals("[start CHANNEL_WX_FRIEND, no client, start CHANNEL_WX_CIRCLE, no client, start CHANNEL_QQ_FRIEND, no client, "
                + "start CHANNEL_QQ_ZONE, no client, start CHANNEL_SINA_WEIBO, no client]", events.toString());
    }

    @Test
    public void theClientsAnswersAreReported() throws Exception {
        // Only the QQ and Weibo packages are installed, so WeChat still takes the no-client path
        // later in this test.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(host.getPackageManager()).installPackage(qq);
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(host.getPackageManager()).installPackage(weibo);
        // A 600x300 PNG written to the cache directory serves as the local image for the QQ share.
        File image = new File(host.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShareModel picture = new ShareModel();
        picture.imageUrl = image.getPath();
        // A CANCEL answer gives the "cancel" event and the cancel toast. The request type and the
        // local image path are read back from Tencent.lastShare.
        Tencent.testAnswer = Tencent.CANCEL;
        manager.shareToQqFriend(host, picture);
        run();
        assertEquals(5, Tencent.lastShare.getInt("req_type"));
        assertEquals(image.getPath(), Tencent.lastShare.getString("imageLocalUrl"));
        assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());

        // A SUCCESS answer gives the "success" event, and the message recorded on b is checked for
        // the page's title, description and link.
        b.testAnswer = b.SUCCESS;
        manager.shareToWeibo(host, page());
        run();
        assertEquals("每日英语 一起来学英语 ", b.lastMessage.a.n);
        assertEquals("https://m.portal.example/daily", b.lastMessage.c.h);

        manager.shareToWeChatFriend(host, page());
        // WeChat has no client, so "no client" is recorded. A sent-failed response then delivered
        // to the share screen's onResp adds "failure".
        DummyActivity weChat = run();
        SendMessageToWX.Resp answer = new SendMessageToWX.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
        weChat.onResp(answer);
        assertEquals("[start CHANNEL_QQ_FRIEND, cancel, start CHANNEL_SINA_WEIBO, success, start CHANNEL_WX_FRIEND, no client, failure]", events.toString());
    }

    @Test
    public void onePanelShowsAtATimeAndTheFullScreenShareClosesOnCancel() throws Exception {
        // The panel shows the title passed in. A second call while it is showing leaves one shown
        // dialog, not two.
        manager.shareWithPanel(host, page(), "分享给好友");
        Dialog panel = ShadowDialog.getLatestDialog();
        assertEquals("分享给好友", ((TextView) panel.findViewById(R.id.share_panel_title)).getText().toString());
        manager.shareWithPanel(host, page(), "再来一个");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // The panel's Weibo button starts the share screen from the host, and cancel hides the
        // panel.
        panel.findViewById(R.id.share_panel_weibo).performClick();
        assertEquals(DummyActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        panel.findViewById(R.id.share_panel_cancel).performClick();
        assertTrue(!panel.isShowing());

        manager.shareFullScreen(host, page());
        Intent started = shadowOf(host).getNextStartedActivity();
        // The full-screen share is built from the intent the host started. Its circle button
        // starts the share screen from the full-screen activity itself, and cancel finishes it.
        FullScreenShareActivity full = Robolectric.buildActivity(FullScreenShareActivity.class, started).setup().get();
        full.findViewById(R.id.share_panel_wx_circle).performClick();
        assertEquals(DummyActivity.class.getName(), shadowOf(full).getNextStartedActivity().getComponent().getClassName());
        full.findViewById(R.id.share_panel_cancel).performClick();
        assertTrue(full.isFinishing());
    }

    @Test
    public void theFullScreenShareSaysQqIsMissingAndLetsItsAdapterGoWhenItCloses() {
        // Reset again before this share, on top of the reset done in listen().
        manager.reset();
        manager.shareFullScreen(host, page());
        ActivityController<FullScreenShareActivity> full = Robolectric.buildActivity(FullScreenShareActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        full.get().findViewById(R.id.share_panel_qq).performClick();
        // Builds the share screen that the QQ button started, which reports the missing client
        // with a toast.
        Robolectric.buildActivity(DummyActivity.class, shadowOf(full.get()).getNextStartedActivity()).setup();
        assertEquals("您还没有安装QQ客户端", ShadowToast.getTextOfLatestToast());
        // Once the full-screen screen is paused, stopped and destroyed, the manager holds no
        // adapter.
        full.pause().stop().destroy();
        assertNull(manager.adapter);
    }
}
