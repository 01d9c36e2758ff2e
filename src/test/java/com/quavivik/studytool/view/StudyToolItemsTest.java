/*
 * Drives study-tool items inside a bare Activity. Each test builds a StudyToolGrid or a bound
 * StudyToolHorizontalItem, taps it, and reads the intent it started from the shadow of the host or
 * of the application. The network type picks the path: a confirmation dialog off Wi-Fi and an
 * immediate download on it. The installed packages decide whether a tap opens the market, the app
 * itself or a download. Downloads end asynchronously, so installer() idles the main looper until
 * the label changes before the second tap.
 */
package com.quavivik.studytool.view;

import static com.quavivik.hsinterface.http.HSAPIClientTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.TextView;

import com.quavivik.common.util.JsonUtils;
import com.quavivik.framework.studytool.R;
import com.quavivik.studytool.config.AppConfig;
import com.quavivik.studytool.layoutview.StudyToolGrid;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The study-tool widgets in a screen: each item opens the market, downloads its app from the
 * stand-in server (asking first off Wi-Fi), installs it, opens it once installed, and follows
 * package changes.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyToolItemsTest {

    private Activity host;

    @Before
    public void screen() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private StudyToolGrid grid() {
        StudyToolGrid grid = new StudyToolGrid(host);
        host.setContentView(grid);
        return grid;
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(host.getPackageManager()).installPackage(info);
    }

    /** The installer the item opens, once its download is complete, when it is tapped. */
    private Intent installer(StudyToolBaseView item, int textId) throws Exception {
        TextView text = item.findViewById(textId);
        // Polls until the label reads 点击安装, idling the main looper each round so that download
        // callbacks posted there run.
        waitFor(() -> {
            ShadowLooper.idleMainLooper();
            return "点击安装".equals(text.getText().toString());
        });
        // This tap, made on a finished download, starts the installer, which is recognised by the
        // package-archive MIME type.
        item.performClick();
        // This is null if the tap started nothing, and the next line then throws
        // NullPointerException.
        Intent installer = shadowOf(host).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        return installer;
    }

    @Test
    public void theGridShowsItsAppsAndOpensTheMarketWhereThereIsOne() {
        // With com.android.vending installed, a tap goes to the market page of the item's app
        // rather than starting a download.
        install("com.android.vending");
        StudyToolGrid grid = grid();
        StudyToolGridItem first = grid.findViewById(R.id.gtv1);
        assertEquals("CCTalk", ((TextView) first.findViewById(R.id.tools_entry_app_title)).getText().toString());
        first.performClick();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.quavivik.cctalk"), shadowOf(host).getNextStartedActivity().getData());
    }

    @Test
    public void offWifiAnItemAsksBeforeItDownloadsThenInstalls() throws Exception {
        StudyToolGridItem item = grid().findViewById(R.id.gtv2);
        // Robolectric's default network is mobile, not Wi-Fi, so this tap only opens the
        // confirmation dialog.
        item.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("当前不是WiFi网络，继续下载将消耗流量，是否继续？", ((TextView) ask.findViewById(R.id.title)).getText().toString());
        // The download starts only once right_button confirms it.
        ask.findViewById(R.id.right_button).performClick();
        assertTrue(installer(item, R.id.tools_entry_name).getData().getPath().endsWith("/hjstudytool/hjwordgames_appbarnewquavivik.apk"));
        // the app-wide listener installs finished packages too
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getPath().endsWith("appbarnewquavivik.apk"));
    }

    @Test
    public void onWifiAHorizontalItemDownloadsItsOwnFileAtOnce() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network, so the tap below downloads at once without a dialog.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        StudyToolHorizontalItem item = new StudyToolHorizontalItem(host);
        host.setContentView(item);
        // The horizontal item gets its package id, title and scheme only from bind, here parsed
        // from JSON into the config's GridItem type.
        item.bind(JsonUtils.fromJson("{\"id\":\"com.quavivik.dict\",\"name\":\"小D词典\",\"scheme\":\"hjdict://dict.example/main_activity\"}",
                AppConfig.ToolConfig.GridSection.GridItem.class));
        item.performClick();
        assertTrue(installer(item, R.id.tools_entry_name).getData().getPath().endsWith("/hjstudytool/hjdict2_appbarquavivik.apk"));
    }

    @Test
    public void anInstalledAppOpensAndItsItemFollowsPackageChanges() {
        StudyToolGridItem item = grid().findViewById(R.id.gtv1);
        install("com.quavivik.cctalk");
        // The package arrives after the grid was built, so the item hears of it through the
        // PACKAGE_ADDED broadcast, which is delivered when the main looper idles.
        host.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.quavivik.cctalk")));
        ShadowLooper.idleMainLooper();
        item.performClick();
        // Once the app is installed, the tap starts the item's scheme URI instead of the market or
        // a download.
        assertEquals(Uri.parse("hujiangcctalk://talk.example/appmain"), shadowOf(host).getNextStartedActivity().getData());
    }

    @Test
    public void anInstalledAppWithNoHandlerForItsUrisLeavesItsItemEnabled() {
        // With checkActivities on, starting an intent that no activity resolves throws, as on a
        // device, and nothing here handles the scheme URI.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        install("com.quavivik.cctalk");
        StudyToolGridItem grid = grid().findViewById(R.id.gtv1);
        StudyToolHorizontalItem horizontal = new StudyToolHorizontalItem(host);
        horizontal.bind(JsonUtils.fromJson("{\"id\":\"com.quavivik.cctalk\",\"name\":\"CCTalk\",\"scheme\":\"hujiangcctalk://talk.example/appmain\"}",
                AppConfig.ToolConfig.GridSection.GridItem.class));
        ShadowLooper.idleMainLooper();
        grid.performClick();
        horizontal.performClick();
        // Neither item is disabled by the failed start, and the latest toast says the app is not
        // installed.
        assertTrue(grid.isEnabled());
        assertTrue(horizontal.isEnabled());
        assertEquals(host.getString(R.string.app_not_installed), ShadowToast.getTextOfLatestToast());
    }
}
