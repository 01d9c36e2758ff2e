/*
 * Builds one lesson player screen inside a Robolectric activity and gives the UI tests helpers to
 * drive it and read it back. The constructor fills the shared singletons first: the config and
 * identity, the OCSPlayerModel item and courseware, PlayProgress, the media info for the sound and
 * the screen size. Only after that does it create the OCSPlayerCourseware, so the view is built
 * from a model that init() has accepted. Every helper that returns or touches views calls layout()
 * first. layout() runs pending main-looper work and forces a 985x625 measure and layout pass.
 * Outcomes come back through the callback into results and through started service intents read by
 * commands(), and close() releases the view, the lessons and the progress in that order.
 */
package com.quavivik.ocs.playv5.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.OcsConfig;
import com.quavivik.framework.app.RunTimeManager;
import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.decrypt.model.CoursewareModel;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.Lessons;
import com.quavivik.ocs.playv5.V5Lesson;
import com.quavivik.ocs.playv5.device.ScreenAdapter;
import com.quavivik.ocs.playv5.listener.DataCallback;
import com.quavivik.ocs.playv5.observer.PlayerDispatcher;
import com.quavivik.ocs.playv5.ui.element.ElementListeners;
import com.quavivik.ocs.playv5.ui.page.OCSPagerAdapter;
import com.quavivik.ocs.playv5.ui.page.OCSPlayerCourseware;
import com.quavivik.ocs.playv5.ui.page.PageLayout;
import com.quavivik.ocs.playv5.ui.page.ViewPager;
import com.quavivik.ocs.progress.PlayProgress;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The test lesson ocs/pages opened offline as the player opens a v5 lesson, its courseware shown
 * full screen (985x625, the design size) once the player reports the media prepared. Every
 * DataCallback result is recorded as "code" or "code data".
 */
public class PagesLesson {

    /**
     * Filled only by callback, in arrival order, and never cleared here; a test may clear it to
     * keep only later codes.
     */
    public final List<String> results = new ArrayList<>();
    /**
     * The third argument is ignored. With data {5, 3, 5}, code 1007 is recorded as "1007 [5, 3,
     * 5]", and with null data as just "1007".
     */
    public final DataCallback callback = (code, data, object) -> results.add(code + (data == null ? "" : " " + Arrays.toString(data)));
    public final Activity activity;
    public final OCSPlayerCourseware courseware;

    /**
     * The same lesson from the app's start: the stand-in courseware store's lesson 5010, its media
     * in the lesson folder (an offline item), handed to OCSPlayerManager. Run by the launcher with
     * -Dbefore=this class and -Dcomponent=com.quavivik.ocs.playv5.OCSPlayerActivity.
     */
    public static class Start implements Runnable {
        @Override
        public void run() {
            // At mdpi one dp is one pixel, so the landscape 985x625 dp qualifier matches the
            // 985x625 pixels that the constructor uses.
            RuntimeEnvironment.setQualifiers("w985dp-h625dp-land-mdpi");
            OCSItemEntity item = V5Lesson.item(5010, "Pages");
            // Marked offline with its media path set to the lesson folder, so the player reads the
            // lesson from the test resources.
            item.mIsOnline = false;
            item.mMediaPath = folder().getPath();
            V5Lesson.play(Arrays.asList(item), null, null);
        }
    }

    public static File folder() {
        // Resolves the test resource directory on the classpath; if it is missing, getResource
        // returns null and this throws a NullPointerException.
        return new File(PagesLesson.class.getResource("/ocs/pages").getFile());
    }

    public PagesLesson() throws Exception {
        // The config has to be registered and the identity set before the item and the model are
        // set up below.
        RunTimeManager.instance().registerComponent(OcsConfig.class, OcsConfig.getInstance());
        OcsConfig.getInstance().updateIdentity("10001", "token-10001");
        OCSItemEntity item = new OCSItemEntity(5010, "Pages", 301, "class", folder().getPath(), 0, "10001", "Xiao Ming", "token-10001");
        item.mWatermark = com.quavivik.ocs.player.R.drawable.ocs_summary_cccat_done;
        OCSPlayerModel.getInstance().setItems(new ArrayList<>(Arrays.asList(item)));
        CoursewareModel lesson = new CoursewareModel();
        // The lesson document is read as UTF-8 from index.xml; the m3u8 list is left empty rather
        // than null.
        lesson.content = new String(Files.readAllBytes(new File(folder(), "index.xml").toPath()), StandardCharsets.UTF_8);
        lesson.m3u8s = new ArrayList<>();
        OCSPlayerModel.getInstance().setCourseware(lesson);
        // init() must return 0, and any other value stops the test here, before any view exists.
        if (OCSPlayerModel.getInstance().init() != 0) {
            throw new IllegalStateException("lesson not opened");
        }
        // Progress is loaded only after the model is initialised, so it sees the item and the
        // pages that init() prepared.
        PlayProgress.getInstance().load();
        // Gives sound.mp3 a 4000 ms duration and no preparation delay, so the fake media player
        // can prepare it at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(folder() + "/sound.mp3"), new ShadowMediaPlayer.MediaInfo(4000, 0));
        // The screen size is set before the courseware view is created, so the view is built at
        // the 985x625 design size.
        ScreenAdapter.getInstance().setScreenSize(985, 625);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        courseware = new OCSPlayerCourseware(activity);
        // The callback is attached before the view is shown, so codes sent while the first page is
        // set up are recorded too.
        courseware.setCallback(callback);
        activity.setContentView(courseware, new ViewGroup.LayoutParams(985, 625));
        // The media-connecting notice is sent after the view is on screen, and layout() then runs
        // the main-looper work it posts.
        PlayerDispatcher.getInstance().notifyMediaConnecting(null);
        layout();
    }

    /** Idles the main looper (and the task pool a while) and lays the screen out at 985x625. */
    public void layout() throws InterruptedException {
        // Five rounds of idling, 20 ms apart (100 ms in all), give work on other threads time to
        // post its results to the main looper, where the next round runs them.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        // Exact specs give the decor view exactly 985x625, so view positions, taps and drawing all
        // use the design size.
        root.measure(View.MeasureSpec.makeMeasureSpec(985, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(625, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 985, 625);
    }

    public ViewPager pager() {
        // Expects the pager to be the courseware's first child; any other view there makes this
        // cast throw.
        return (ViewPager) courseware.getChildAt(0);
    }

    /** The page the pager shows. */
    public PageLayout page() throws InterruptedException {
        layout();
        // The pager's b() result is cast to OCSPagerAdapter to get the page view that is current
        // after the layout.
        return ((OCSPagerAdapter) pager().b()).getCurrentPageView();
    }

    /** Shows a page as the player's page events do, and lets the pager settle on it. */
    public PageLayout show(int index) throws InterruptedException {
        // Both flags are passed as false, and page() then lays out and returns the page the pager
        // now shows.
        courseware.gotoPageAnimated(index, false, false);
        return page();
    }

    /** A tap (or two, a double tap) at the middle of a view, as the screen delivers it. */
    public void tap(View view, int taps) throws InterruptedException {
        // A view at (100, 200) on screen and 300x80 in size is tapped at x = 100 + 150 = 250 and y
        // = 200 + 40 = 240.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View screen = activity.getWindow().getDecorView();
        for (int i = 0; i < taps; i++) {
            long time = SystemClock.uptimeMillis();
            // Down and up share one down time and come 10 ms apart, so each pair reads as a short
            // tap at a single point.
            screen.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
            screen.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, y, 0));
            // Idles 100 ms after each tap, so that a second tap is delivered after the first has
            // been handled.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The final 500 ms lets handlers posted with a delay in that window run before the layout
        // pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        layout();
    }

    /** A quick horizontal swipe low across the screen (below the options), to the left when dx is negative. */
    public void swipe(int dx) throws InterruptedException {
        View screen = activity.getWindow().getDecorView();
        long time = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // With dx = -200, the four events fall at x = 490, 390, 290 and 290, so the up event
            // lands where the last move was. All of them are at y = 560, and they are 20 ms apart.
            float x = 490 + dx * Math.min(i, 2) / 2f;
            screen.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * i, actions[i], x, 560, 0));
        }
        layout();
    }

    /** The views of a type under a view, in drawing order. */
    public static <T> List<T> all(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Depth first: a view is added before its children, and children in index order, which is
        // the order they are drawn in.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    public Bitmap draw() throws InterruptedException {
        // Lays out first so the courseware draws at its full 985x625 into an ARGB_8888 bitmap of
        // the same size.
        layout();
        Bitmap bitmap = Bitmap.createBitmap(985, 625, Bitmap.Config.ARGB_8888);
        courseware.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The commands sent to the player service since the last call, as "VALUE" or "VALUE position". */
    public List<String> commands() {
        List<String> commands = new ArrayList<>();
        Intent intent;
        // Takes the started-service intents off the shadow application's queue, so each one is
        // reported only once.
        while ((intent = shadowOf(activity.getApplication()).getNextStartedService()) != null) {
            Bundle extra = intent.getBundleExtra("EXTRA_KEY");
            // Bundle.getInt gives 0 when the position key is absent from a bundle that is present.
            // With no bundle at all, only VALUE is reported.
            commands.add(intent.getStringExtra("VALUE") + (extra == null ? "" : " " + extra.getInt("EXTRA_PLAYING_POSITION")));
        }
        return commands;
    }

    /** The element of the shown page that the lesson names so (elements with triggers carry their id). */
    public <T extends View> T element(String id, Class<T> type) throws InterruptedException {
        // page() lays out first. The first element whose tag equals id wins, and a null tag never
        // matches.
        for (ElementListeners.ElementDataCallback view : all(page(), ElementListeners.ElementDataCallback.class)) {
            if (id.equals(view.getElementTag())) {
                // A type that doesn't match the element throws a ClassCastException rather than
                // the AssertionError below.
                return type.cast(view);
            }
        }
        throw new AssertionError("no element " + id);
    }

    public static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the owner's own class, not its superclasses, and throws
        // NoSuchFieldException otherwise.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    public void close() throws InterruptedException {
        // Releases the view first, then the lessons, then the progress, so the next test's
        // constructor sets up all three again.
        courseware.release();
        Lessons.close();
        PlayProgress.getInstance().release();
    }
}
