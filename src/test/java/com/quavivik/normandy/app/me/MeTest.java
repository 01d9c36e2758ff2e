/*
 * Covers the "me" area. The favourites screen lists the signed-in user's items and shows a failure
 * text for a guest. DownloadNetworkHelper gates downloads on the active network, asking through a
 * dialog only on mobile data. QRResultHelper turns a scanned link into a VIEW intent, which
 * SchemeActivity then maps to a screen. Network state is faked through the ConnectivityManager
 * shadow, and dialog buttons are found by their text.
 */
package com.quavivik.normandy.app.me;

import static com.quavivik.hsinterface.http.HSAPIClientTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.hsibusiness.account.AccountHammer;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.scheme.SchemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeTest {

    @Test
    public void favouritesListTheSignedInUsersSubtasks() throws Exception {
        AccountHammer.getInstance().login(new UserInfo(10001, "小明", ""), "token-10001");
        MyFavoritesActivity favorites = Robolectric.setupActivity(MyFavoritesActivity.class);
        ListView list = favorites.findViewById(R.id.menu_list);
        // The adapter is set only after the favourites load returns, so its presence marks the end
        // of loading.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(4, list.getCount());
        // Rows are maps, with each row's title under the "title" key.
        assertEquals("英语新闻：城市骑行", ((java.util.Map<?, ?>) list.getItemAtPosition(0)).get("title"));

        // Once signed out, the same screen's load fails and its empty view shows the failure text.
        AccountHammer.getInstance().logout();
        MyFavoritesActivity guest = Robolectric.setupActivity(MyFavoritesActivity.class);
        TextView empty = guest.findViewById(R.id.menu_list_empty);
        waitFor(() -> "加载失败".contentEquals(empty.getText()));
    }

    private static void setNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the given connectivity type the active, connected network that the download helper
        // reads.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Taps the dialog's button that shows this text. */
    private static void tap(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        // The search matches any view showing this text, so only Buttons among the results are
        // clicked.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof android.widget.Button) {
                view.performClick();
            }
        }
    }

    @Test
    public void cellularDownloadsAskOnceOnTheMobileNetworkAndRememberYes() throws Exception {
        // Each callback appends its answer, so an answer's index equals the order of the calls.
        List<Boolean> answers = new ArrayList<>();
        setNetwork(ConnectivityManager.TYPE_WIFI);
        DownloadNetworkHelper.checkDownloadMobileNetworkOptionEnable(answer -> {
            answers.add(answer);
            return kotlin.Unit.INSTANCE;
        });
        // On Wi-Fi the answer is true and arrives synchronously, with no dialog, so it is read
        // without waiting.
        assertEquals(Boolean.TRUE, answers.get(0));

        setNetwork(ConnectivityManager.TYPE_MOBILE);
        // An activity is brought up before the mobile-network check, which asks through a dialog.
        Activity current = Robolectric.setupActivity(MyFavoritesActivity.class);
        DownloadNetworkHelper.checkDownloadMobileNetworkOptionEnable(answer -> {
            answers.add(answer);
            return kotlin.Unit.INSTANCE;
        });
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog asked = ShadowDialog.getLatestDialog();
        // Cancel answers false and leaves downloads disallowed.
        tap(asked, "取消");
        waitFor(() -> answers.size() == 2);
        assertEquals(Boolean.FALSE, answers.get(1));
        assertFalse(DownloadNetworkHelper.isCanDownload());

        DownloadNetworkHelper.checkDownloadMobileNetworkOptionEnable(answer -> {
            answers.add(answer);
            return kotlin.Unit.INSTANCE;
        });
        // Cancel was not remembered, so the next check asks again with a new dialog; the wait
        // therefore looks for a dialog different from the first.
        waitFor(() -> ShadowDialog.getLatestDialog() != asked);
        tap(ShadowDialog.getLatestDialog(), "允许");
        waitFor(() -> answers.size() == 3);
        assertEquals(Boolean.TRUE, answers.get(2));
        // Allow answers true and is remembered, as isCanDownload now reports.
        assertTrue(DownloadNetworkHelper.isCanDownload());
        current.finish();
    }

    @Test
    public void aTaskOutlineCodeOpensTheTaskScreenThroughTheAppScheme() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // An empty scan result is not handled and starts nothing.
        assertFalse(QRResultHelper.INSTANCE.handleCaptureResult(activity, ""));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A task-outline link is handled by starting a VIEW intent. SchemeActivity maps that URI
        // to the lesson card screen and passes the path segment "123" as "taskid", ignoring the
        // query.
        assertTrue(QRResultHelper.INSTANCE.handleCaptureResult(activity, "https://m.example/task-outline/123?from=qr"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        Intent task = SchemeActivity.Companion.intentFor(activity, view.getData());
        assertEquals("com.quavivik.hstask.lesson.card.LessonCardActivity", task.getComponent().getClassName());
        assertEquals("123", task.getStringExtra("taskid"));

        // Any other link is still handled, by opening it unchanged in a VIEW intent.
        assertTrue(QRResultHelper.INSTANCE.handleCaptureResult(activity, "https://m.example/page"));
        assertEquals("https://m.example/page", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
