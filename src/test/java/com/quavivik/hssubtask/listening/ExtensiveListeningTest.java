/*
 * Robolectric tests for the listening screen, each opening it the way a deep link would: a view
 * intent goes through SchemeActivity, and the intent that activity starts then runs the listening
 * activity. The tests then poll the shared PlayControl singleton and the text that is visible in
 * the view tree. The active network is set through the shadow ConnectivityManager, so wifi, mobile
 * data and no connection each lead down a different path. The helpers at the end search a window's
 * decor view for TextViews by their exact text, or join all visible text into one string for
 * contains checks.
 */
package com.quavivik.hssubtask.listening;

import static com.quavivik.hsinterface.http.HSAPIClientTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.WavMediaInfo;
import com.quavivik.hsdownload.ui.DownloadManagerActivity;
import com.quavivik.hsibusiness.account.AccountHammer;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.hsinterface.download.OfflineDownloadManager;
import com.quavivik.hssubtask.ApiUtil;
import com.quavivik.hssubtask.R;
import com.quavivik.hssubtask.SubtaskSchemes;
import com.quavivik.hsinterface.preference.PreferenceHelper;
import com.quavivik.normandy.app.me.MyFavoritesActivity;
import com.quavivik.normandy.app.scheme.SchemeActivity;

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

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ExtensiveListeningTest {

    private static final String LESSON = SubtaskSchemes.LISTENING + "?taskid=126&subtaskid=126-1-1&sectionid=126-1&from=LESSON";

    /**
     * This is one instance shared by every test in the class, so whatever it is playing carries
     * from one test into the next unless the setup resets it.
     */
    private final PlayControl player = PlayControl.getInstance();

    @Before
    public void setUp() {
        WavMediaInfo.install();
        // The reset runs before any screen opens, so a test never starts with an earlier test's
        // audio, mode or position still in the player.
        player.executeResetPlayer();
        // The account is logged in before the screen exists, so the screen's requests run as a
        // signed-in user. One test logs in a second account on top of this one.
        AccountHammer.getInstance().login(new UserInfo(10003, "小刚", ""), "token-10003");
    }

    @Test
    public void aLessonsListeningPlaysItsSectionNextAndModeAndMarksCompletion() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        ExtensiveListeningActivity screen = open(LESSON);
        // On wifi, playback must begin without any prompt, so the test only waits for the player
        // to report playing.
        waitFor(() -> player.isPlaying());
        assertEquals("Bees and Flowers", player.getCurrentAudio().getName());
        waitShown(screen, "Bees visit flowers every day.\n蜜蜂每天都去拜访花朵。");
        // A lyric line plays the audio from its time.
        find(screen.getWindow().getDecorView(), "And they carry pollen home.\n还把花粉带回家。").performClick();
        // Pending main-looper work runs here, so the effect of the lyric click reaches the player
        // before its position is read.
        ShadowLooper.idleMainLooper();
        // A position of at least 2000 ms shows the player jumped to the tapped line's time rather
        // than continuing from the start.
        assertTrue(player.getCurrentPosition() >= 2000);

        screen.findViewById(R.id.listening_next).performClick();
        // The title of the next subtask appearing on screen marks the switch, and only then is the
        // audio name checked.
        waitFor(() -> texts(screen).contains("How rain is made"));
        assertEquals("Where Rain Comes From", player.getCurrentAudio().getName());

        // Single loop (the default) plays it again; played to its end it is complete on the server.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals("Where Rain Comes From", player.getCurrentAudio().getName());
        waitShown(screen, "已完成");

        // One click moves single loop on to list loop and announces it in a toast. After another
        // 3.1 s, the list plays on to its third item instead of repeating.
        screen.findViewById(R.id.listening_play_mode).performClick();
        assertEquals("列表循环", ShadowToast.getTextOfLatestToast());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals("The Moon and the Sea", player.getCurrentAudio().getName());
    }

    @Test
    public void thePlayListMarksWhatPlaysAndATappedRowPlaysItsItem() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        ExtensiveListeningActivity screen = open(LESSON);
        waitFor(() -> player.isPlaying());
        ListView list = screen.findViewById(R.id.listening_play_list);
        // The list holds three items, and the first is checked because it is the one playing.
        assertEquals(3, list.getCount());
        assertEquals(0, list.getCheckedItemPosition());

        TextView favorite = screen.findViewById(R.id.listening_favorite);
        favorite.performClick();
        // The label turns to the cancel text once the current item is a favourite. It is polled
        // rather than read at once.
        waitFor(() -> "取消收藏".contentEquals(favorite.getText()));
        // The row view is passed as null, and position 2 and id 2 select the third item, which
        // then plays and becomes the checked row.
        list.performItemClick(null, 2, 2);
        waitShown(screen, "The moon pulls the sea.\n月亮拉动海水。");
        assertEquals("The Moon and the Sea", player.getCurrentAudio().getName());
        assertEquals(2, list.getCheckedItemPosition());
        // The favourite marked the first item only, and is taken back there.
        waitFor(() -> "收藏".contentEquals(favorite.getText()));
        list.performItemClick(null, 0, 0);
        // Returning to the first item shows its favourite state again, which a second click then
        // clears.
        waitFor(() -> "取消收藏".contentEquals(favorite.getText()));
        favorite.performClick();
        waitFor(() -> "收藏".contentEquals(favorite.getText()));
    }

    @Test
    public void onMobileDataTheUserIsAskedAndACancelPlaysNothingOfflineNeitherAsks() throws Exception {
        // On mobile data, opening the screen must show a dialog before anything plays.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        ExtensiveListeningActivity screen = open(LESSON);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The button is found by its label inside the dialog's own decor view, not the activity's.
        tap(ShadowDialog.getLatestDialog(), "取消");
        ShadowLooper.idleMainLooper();
        assertFalse(player.isPlaying());
        waitShown(screen, "Why bees visit flowers");

        // Play asks again; allowed, it plays, and mobile data stays allowed for listening.
        screen.findViewById(R.id.listening_play).performClick();
        tap(ShadowDialog.getLatestDialog(), "允许");
        waitFor(() -> player.isPlaying());
        // Choosing allow stores the option, so it is still on after the dialog is gone.
        assertTrue(ListeningNetworkHelper.Companion.isMobileNetworkOptionEnable());

        // The option is turned off and the player reset, so the next open depends only on the
        // network check.
        ListeningNetworkHelper.Companion.changeMobileNetworkOption(false);
        player.executeResetPlayer();
        // A negative type clears the active network, so the device appears to have no connection.
        setNetwork(-1);
        // The latest dialog is kept before opening. If it is still the same object afterwards, no
        // new dialog was shown offline.
        Dialog asked = ShadowDialog.getLatestDialog();
        open(LESSON);
        // String.valueOf turns a missing toast, whose text is null, into the string "null", so the
        // comparison fails instead of throwing.
        waitFor(() -> "网络未连接，无法播放".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(player.isPlaying());
        assertTrue(asked == ShadowDialog.getLatestDialog());
    }

    /**
     * If no view carries the label, find returns null and the click throws a NullPointerException,
     * which fails the test at that step.
     */
    private static void tap(Dialog dialog, String text) {
        View button = find(dialog.getWindow().getDecorView(), text);
        button.performClick();
    }

    /**
     * Searches depth first, pre-order, and returns the first TextView whose text matches exactly,
     * or null if none does. Buttons are TextViews, so they match too. Unlike collect, it does not
     * check whether a view is shown.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ExtensiveListeningActivity open(String uri) {
        // Only create runs on SchemeActivity, because its job is to start the next activity. The
        // intent it started is taken from its shadow.
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).create().get();
        Intent next = shadowOf(scheme).getNextStartedActivity();
        // setup drives the listening activity through create, start and resume, so it is visible
        // when returned.
        return Robolectric.buildActivity(ExtensiveListeningActivity.class, next).setup().get();
    }

    @Test
    public void theLeftMenusFavouritesPlayTheFavouritesAndTheNotificationsUriKeepsWhatPlays() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // Logging in again switches to a second account before the favourites screen loads its
        // list.
        AccountHammer.getInstance().login(new UserInfo(10001, "小明", ""), "token-10001");
        MyFavoritesActivity favorites = Robolectric.setupActivity(MyFavoritesActivity.class);
        ListView list = favorites.findViewById(com.quavivik.normandy.R.id.menu_list);
        waitFor(() -> list.getAdapter() != null);
        list.performItemClick(null, 3, 3);
        // The tapped row starts an activity whose data uri is fed back through the scheme path,
        // just like a deep link.
        ExtensiveListeningActivity screen = open(shadowOf(favorites).getNextStartedActivity().getData().toString());
        waitFor(() -> player.isPlaying());
        assertEquals("Where Rain Comes From", player.getCurrentAudio().getName());
        assertTrue(texts(screen).contains("取消收藏"));

        // This uri names another subtask, with from=FAVORITE and from_notify=true, while audio is
        // already playing. The assertions require the same audio to keep playing.
        ExtensiveListeningActivity again = open(SubtaskSchemes.LISTENING + "?taskid=126&subtaskid=126-1-2&sectionid=126-1&from=FAVORITE&from_notify=true");
        waitShown(again, "How rain is made");
        assertTrue(player.isPlaying());
        assertEquals("Where Rain Comes From", player.getCurrentAudio().getName());
    }

    @Test
    public void aDownloadedSubtaskPlaysFromItsFilesWithoutANetwork() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        ExtensiveListeningActivity screen = open(LESSON);
        waitShown(screen, "Why bees visit flowers");
        screen.findViewById(R.id.listening_download).performClick();
        // The wait ends when the download service reports exactly one finished download in the
        // listening group.
        waitFor(() -> DownloadService.instance.findFinishedDownloadsByGroup("listening").size() == 1);
        // The download screen lists the subtask once; its detail came along with the audio.
        ListView downloads = Robolectric.setupActivity(DownloadManagerActivity.class).findViewById(com.quavivik.normandy.R.id.menu_list);
        waitFor(() -> downloads.getAdapter() != null);
        assertEquals(1, downloads.getCount());
        // One trailing slash is stripped from the base URL before the path is appended, so a base
        // ending in '/' does not produce a double slash. The offline file for task 126 and subtask
        // 126-1-1 is keyed by this detail URL.
        String detail = ApiUtil.getDefaultNodeUrl().replaceAll("/$", "") + "/api/v1/tasks/126/subtasksv2/126-1-1";
        waitFor(() -> new File(OfflineDownloadManager.getOfflineFilePath("126", "126-1-1", detail)).length() > 0);

        player.executeResetPlayer();
        setNetwork(-1);
        // With no network and from=DOWNLOADER, the test requires the player to take audio marked
        // local and still show the lyrics.
        ExtensiveListeningActivity offline = open(SubtaskSchemes.LISTENING + "?taskid=126&subtaskid=126-1-1&sectionid=126-1&from=DOWNLOADER&tab=downloaded");
        waitFor(() -> player.isPlaying());
        assertTrue(player.getCurrentAudio().isLocal());
        waitShown(offline, "Bees visit flowers every day.");
    }

    @Test
    public void anUnknownSavedPlayModeTurnsToListLoop() {
        // 7 is not a mode the helper knows. After one step from the play list, the stored value
        // must be 2.
        PreferenceHelper.putInt("key_listening_play_mode", 7);
        PlayModeHelper.Companion.nextPlayMode(new ImageView(RuntimeEnvironment.getApplication()), PlayModeHelper.ImageFrom.PLAY_LIST);
        assertEquals(2, PreferenceHelper.getInt("key_listening_play_mode", 0));
    }

    /** Waits for the text on screen, letting the screen's clock run (it refreshes twice a second). */
    public static void waitShown(android.app.Activity screen, String text) throws InterruptedException {
        // Each poll advances the main looper by 50 ms, so about ten polls cover one refresh
        // period.
        waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return texts(screen).contains(text);
        });
    }

    public static void setNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any negative type stands for no network, for example -1. Otherwise a connected,
        // available network of the given type becomes active.
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Each visible text is followed by '|', so two labels "A" and "B" give "A|B|". A contains
     * check can match a whole label or only part of one.
     */
    public static String texts(android.app.Activity activity) {
        StringBuilder all = new StringBuilder();
        collect(activity.getWindow().getDecorView(), all);
        return all.toString();
    }

    private static void collect(View view, StringBuilder all) {
        // isShown is false for a view that is hidden or sits under a hidden parent, so text that
        // is not visible is never collected.
        if (view instanceof TextView && view.isShown()) {
            all.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), all);
            }
        }
    }
}
