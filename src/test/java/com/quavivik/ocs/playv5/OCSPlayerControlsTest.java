package com.quavivik.ocs.playv5;

import static com.quavivik.ocs.playv5.V5Lesson.await;
import static com.quavivik.ocs.playv5.V5Lesson.dismissGuide;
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

import android.view.View;
import android.widget.SeekBar;

import com.quavivik.framework.analytics.AnalyticsAgent;
import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.core.PlayerFacade;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The v5 player's control bar and its dialogs, on lesson 5002 of the stand-in courseware server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class OCSPlayerControlsTest {

    @After
    public void tearDown() throws Exception {
        V5Lesson.close();
    }

    private static int position() {
        return PlayerFacade.getInstance().getPosition();
    }

    private static int page() {
        return OCSPlayerModel.getInstance().getCurrentPageIndex();
    }

    /** The statistics of the player's last event of that code. */
    private static String event(String code) {
        String json = null;
        for (AnalyticsAgent.Event event : AnalyticsAgent.getInstance().getEvents()) {
            if (code.equals(event.name)) {
                json = event.params.get("json");
            }
        }
        return json;
    }

    private static OCSPlayerActivity playing() {
        OCSPlayerActivity screen = open(OCSPlayerActivity.class, play(Arrays.asList(item(5002, "Shapes")), null, null));
        dismissGuide(screen);
        await(() -> PlayerFacade.getInstance().isPlaying());
        return screen;
    }

    @Test
    public void theControlBarGoesBackFiveSecondsMovesBetweenPagesRefusesUnplayablePagesAndFades() {
        OCSPlayerActivity screen = playing();
        run(6000);
        screen.findViewById(R.id.iv_back5).performClick();
        run(300);
        assertTrue(position() < 2500);
        assertTrue(event("10000104").contains("\"lessonId\":\"5002\""));

        screen.findViewById(R.id.iv_next).performClick();
        dismissGuide(screen);
        await(() -> page() == 1 && !PlayerFacade.getInstance().isPlaying());
        screen.findViewById(R.id.iv_next).performClick();
        assertEquals("请先完成本题再往后翻页", ShadowToast.getTextOfLatestToast());

        // the summary lies behind the unanswered question: the bar goes back to where it was
        SeekBar bar = screen.findViewById(R.id.seek_bar);
        int before = bar.getProgress();
        SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(bar);
        bar.setProgress(25000);
        seek.onStopTrackingTouch(bar);
        run(500);
        assertEquals(before, bar.getProgress());
        assertEquals(1, page());

        screen.findViewById(R.id.iv_pre).performClick();
        await(() -> page() == 0);

        View controls = screen.findViewById(R.id.iv_control);
        run(5500);
        assertEquals(0.3f, controls.getAlpha(), 0.01f);
        controls.performClick();
        run(1000);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.ll_bottom).getVisibility());
        controls.performClick();
        run(1000);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_bottom).getVisibility());
    }
}
