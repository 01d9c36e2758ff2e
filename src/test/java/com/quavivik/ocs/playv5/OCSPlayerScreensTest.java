package com.quavivik.ocs.playv5;

import static com.quavivik.ocs.playv5.V5Lesson.await;
import static com.quavivik.ocs.playv5.V5Lesson.dismissGuide;
import static com.quavivik.ocs.playv5.V5Lesson.find;
import static com.quavivik.ocs.playv5.V5Lesson.item;
import static com.quavivik.ocs.playv5.V5Lesson.open;
import static com.quavivik.ocs.playv5.V5Lesson.play;
import static com.quavivik.ocs.playv5.V5Lesson.run;
import static com.quavivik.ocs.playv5.V5Lesson.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.core.PlayerFacade;
import com.quavivik.ocs.playv5.ui.element.SummaryView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The v5 player's screens on the lessons of the stand-in courseware server (V5Lesson). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class OCSPlayerScreensTest {

    @After
    public void tearDown() throws Exception {
        V5Lesson.close();
    }

    private static int position() {
        return PlayerFacade.getInstance().getPosition();
    }

    @Test
    public void thePlayerScreenShowsTheManagersLessonFullScreenInLandscapeAndClosesWithoutOne() {
        OCSPlayerActivity empty = open(OCSPlayerActivity.class, new Intent());
        assertTrue(empty.isFinishing());

        Intent intent = play(Arrays.asList(item(5002, "Shapes")), null, null);
        OCSPlayerActivity screen = open(OCSPlayerActivity.class, intent);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.player_root) instanceof OCSPlayerFragment);
        await(() -> text(screen.getWindow().getDecorView(), "Circles are round") != null);
    }

    @Test
    public void theFragmentPausesWithTheScreenResumesWithItAndItsExitClosesIt() {
        OCSPlayerActivity screen = open(OCSPlayerActivity.class, play(Arrays.asList(item(5002, "Shapes")), null, null));
        dismissGuide(screen);
        await(() -> PlayerFacade.getInstance().isPlaying());

        V5Lesson.screen().pause();
        run(300);
        assertFalse(PlayerFacade.getInstance().isPlaying());
        V5Lesson.screen().resume();
        await(() -> PlayerFacade.getInstance().isPlaying());

        screen.findViewById(R.id.btn_exit_play).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aV5LessonFromTheServerPlaysPausesSeeksIsAnsweredAndReachesTheSummary() {
        OCSPlayerActivity screen = open(OCSPlayerActivity.class, play(Arrays.asList(item(5002, "Shapes")), null, null));
        View root = screen.getWindow().getDecorView();
        dismissGuide(screen);
        run(2000);
        assertTrue(PlayerFacade.getInstance().isPlaying());
        assertTrue(position() >= 1500);
        assertNotNull(text(root, "Shapes"));

        // the first use of the controls shows their guide
        screen.findViewById(R.id.iv_play).performClick();
        dismissGuide(screen);
        assertFalse(PlayerFacade.getInstance().isPlaying());
        int paused = position();
        run(1000);
        assertEquals(paused, position());

        SeekBar bar = screen.findViewById(R.id.seek_bar);
        SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(bar);
        bar.setProgress(8000);
        seek.onStopTrackingTouch(bar);
        run(500);
        assertTrue(position() >= 8000);

        screen.findViewById(R.id.iv_play).performClick();
        await(() -> OCSPlayerModel.getInstance().getCurrentPageIndex() == 1 && !PlayerFacade.getInstance().isPlaying());
        text(root, "Circle").performClick();
        await(() -> OCSPlayerModel.getInstance().getCurrentPageIndex() == 2);
        assertNotNull(text(find(root, SummaryView.class), "100%"));
    }
}
