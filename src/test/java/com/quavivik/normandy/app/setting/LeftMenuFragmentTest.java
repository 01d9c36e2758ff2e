/*
 * Exercises the left drawer menu hosted by MainActivity. Every row opens its screen, or sends a
 * guest to sign-in. The header tracks account changes while the menu is open, and the drawer
 * closes when the host stops. openMenu fills the main and menu fields that tap and text read, so
 * it must run before them. The settings test covers the cellular-download switch row and the
 * feedback row.
 */
package com.quavivik.normandy.app.setting;

import static com.quavivik.hsinterface.http.HSAPIClientTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.framework.analytics.AnalyticsAgent;
import com.quavivik.framework.app.ActionItem;
import com.quavivik.hsdownload.ui.DownloadManagerActivity;
import com.quavivik.hsibusiness.account.AccountHammer;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.league.app.me.MyTopicsActivity;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.invitation.InvitationActivity;
import com.quavivik.normandy.app.main.MainActivity;
import com.quavivik.normandy.app.me.DownloadNetworkHelper;
import com.quavivik.normandy.app.me.MyFavoritesActivity;
import com.quavivik.normandy.app.message.MailActivity;
import com.quavivik.normandy.config.UrlCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LeftMenuFragmentTest {

    /**
     * Set by openMenu; tap reads started intents from this activity's shadow.
     */
    private MainActivity main;
    /**
     * The menu fragment's root view, which text and tap search for their views.
     */
    private View menu;

    private void openMenu() {
        main = Robolectric.setupActivity(MainActivity.class);
        // Clicking the menu button opens the drawer; the fragment's view is then taken from the
        // fragment manager.
        main.findViewById(R.id.main_menu).performClick();
        menu = main.getSupportFragmentManager().findFragmentById(R.id.main_left_menu).getView();
    }

    private String text(int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    /** Taps the menu row with this title and returns the intent it started. */
    private Intent tap(String title) {
        // Rows are ActionItems matched by title, so the lookup does not depend on row order; an
        // unknown title fails the test.
        ListView list = menu.findViewById(R.id.leftmenu_list);
        for (int i = 0; i < list.getCount(); i++) {
            if (title.equals(((ActionItem) list.getItemAtPosition(i)).getTitle())) {
                // A null view is allowed: performItemClick goes straight to the list's item-click
                // listener. The result is the started intent, or null if nothing was started.
                list.performItemClick(null, i, i);
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void everyItemOfTheDrawerOpensItsScreen() throws Exception {
        AccountHammer.getInstance().login(new UserInfo(10001, "小明", ""), "token-10001");
        openMenu();
        // The notify dot appears only after the signed-in user's message check returns.
        waitFor(() -> menu.findViewById(R.id.left_menu_message_notify).getVisibility() == View.VISIBLE);
        assertEquals("小明", text(R.id.left_menu_username));

        // LinkedHashMap keeps insertion order, so rows are tapped in this order and started ends
        // as the mall row's intent.
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put("我的帖子", MyTopicsActivity.class);
        screens.put("我的收藏", MyFavoritesActivity.class);
        screens.put("下载管理", DownloadManagerActivity.class);
        screens.put("设置", SettingActivity.class);
        screens.put("超级奖励", InvitationActivity.class);
        screens.put("金币商城", JSWebViewActivity.class);
        Intent started = null;
        for (Map.Entry<String, Class<?>> screen : screens.entrySet()) {
            started = tap(screen.getKey());
            // The row title serves as the failure message, naming the row whose screen was wrong.
            assertEquals(screen.getKey(), screen.getValue().getName(), started.getComponent().getClassName());
        }
        // the mall page, on the host the setting names
        assertEquals(UrlCenter.getMallUrl(), started.getStringExtra(JSWebViewActivity.EXTRA_URL));
        // The mall URL is built on the host given by the quavivik.api.host system property.
        assertTrue(UrlCenter.getMallUrl().startsWith(System.getProperty("quavivik.api.host") + "/"));
        // The first line logged under this tag is the reward-row click event.
        assertEquals("rwdclick", ShadowLog.getLogsForTag("MobclickAgent").get(0).msg);
        // Tapping the favourites row also records its event through AnalyticsAgent.
        assertTrue(AnalyticsAgent.getInstance().getEvents().stream().anyMatch(e -> e.name.equals("sidebar_favorite")));

        Intent praise = tap("给个好评");
        assertEquals(Intent.ACTION_VIEW, praise.getAction());
        // The praise row opens the market details page for this app's package.
        assertEquals("market://details?id=com.quavivik.normandy", praise.getDataString());

        menu.findViewById(R.id.left_menu_avatar).performClick();
        // The avatar opens the account action, and the mail icon opens the mail screen.
        assertEquals(AccountHammer.ACTION_ACCOUNT, shadowOf(main).getNextStartedActivity().getAction());
        menu.findViewById(R.id.left_menu_mail).performClick();
        assertEquals(MailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGuestIsSentToSignInAndTheHeaderFollowsTheAccount() throws Exception {
        AccountHammer.getInstance().logout();
        openMenu();
        assertEquals("点击登录", text(R.id.left_menu_username));
        // A guest's header shows zero coins.
        assertEquals("0", text(R.id.left_menu_gold_count));
        // Rows that need an account send a guest to the account action instead of their own
        // screen.
        assertEquals(AccountHammer.ACTION_ACCOUNT, tap("我的收藏").getAction());
        assertEquals(AccountHammer.ACTION_ACCOUNT, tap("我的帖子").getAction());

        // no app market on the device: its message instead
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Nothing is recorded as started, so tap returns null, and the menu shows its message
        // instead.
        assertNull(tap("给个好评"));
        assertEquals("没有找到应用市场", ShadowToast.getTextOfLatestToast());

        AccountHammer.getInstance().login(new UserInfo(10001, "小明", ""), "token-10001");
        // The header updates while the menu stays open; nothing is rebuilt between the account
        // changes.
        assertEquals("小明", text(R.id.left_menu_username));
        waitFor(() -> menu.findViewById(R.id.left_menu_message_notify).getVisibility() == View.VISIBLE);
        AccountHammer.getInstance().logout();
        assertEquals("点击登录", text(R.id.left_menu_username));
        waitFor(() -> menu.findViewById(R.id.left_menu_message_notify).getVisibility() != View.VISIBLE);
    }

    @Test
    public void theMenuClosesItsDrawerOnStopAndLivesInAnyHost() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        DrawerLayout drawer = controller.get().findViewById(R.id.main_drawer);
        // Opening without animation and idling for a second leaves the drawer fully open before
        // the host is stopped.
        drawer.openDrawer(GravityCompat.START, false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        controller.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Drives the drawer's pending scroll, so that its visibility reflects the close triggered
        // by stopping the host.
        drawer.computeScroll();
        assertFalse(drawer.isDrawerVisible(GravityCompat.START));

        // another host: the menu stops without closing a drawer
        ActivityController<FragmentActivity> other = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow attaches the fragment synchronously, so the stop below reaches it; the test
        // passes if stopping raises nothing.
        other.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LeftMenuFragment()).commitNow();
        other.pause().stop();
    }

    @Test
    public void settingsShowMeAdapterRowsAndTheSwitchFollowsTheCellularOption() {
        AccountHammer.getInstance().login(new UserInfo(10001, "小明", ""), "token-10001");
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        // The settings list is located by walking the view tree instead of by id.
        ListView list = findList(settings.getWindow().getDecorView());
        for (int i = 0; i < list.getCount(); i++) {
            // ListView needs every row's view type to lie below the adapter's declared type count.
            assertTrue(list.getAdapter().getItemViewType(i) < list.getAdapter().getViewTypeCount());
        }
        assertFalse(DownloadNetworkHelper.isDownloadMobileNetworkOptionEnable());
        // Row 1 is the cellular-download switch, which starts unchecked because the option starts
        // off.
        View row = list.getAdapter().getView(1, null, list);
        assertFalse(((CompoundButton) row.findViewById(R.id.setting_item_switch)).isChecked());
        // Clicking the row turns the option on.
        list.performItemClick(row, 1, 1);
        assertTrue(DownloadNetworkHelper.isDownloadMobileNetworkOptionEnable());
        // Passing the old row back as convertView checks that a recycled row is rebound to the new
        // state.
        row = list.getAdapter().getView(1, row, list);
        assertTrue(((CompoundButton) row.findViewById(R.id.setting_item_switch)).isChecked());

        list.performItemClick(null, 2, 2);
        // Row 2 opens feedback with the signed-in user's id, as seen in the FeedbackSdk log.
        assertTrue(ShadowLog.getLogsForTag("FeedbackSdk").stream().anyMatch(log -> log.msg.contains("userId=10001")));
    }

    /**
     * Depth-first search that returns the first ListView found, or null when there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
