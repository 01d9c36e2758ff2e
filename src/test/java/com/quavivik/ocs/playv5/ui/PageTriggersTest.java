/*
 * Checks the CLICK triggers of the first page of the test lesson and taps that miss every trigger.
 * Before each test a fresh PagesLesson is opened and ding.mp3 is registered with 500 ms of
 * simulated media. The sound action then has media it can play, and the commands gathered so far
 * are cleared. Each trigger is tapped in turn, and its effect is checked on views, started
 * intents, player commands, story history, results, the PlayerManager's MediaPlayer or the effect
 * animations.
 */
package com.quavivik.ocs.playv5.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.ocs.animation.manager.EffectAnimManager;
import com.quavivik.ocs.playv5.core.PlayerManager;
import com.quavivik.ocs.playv5.core.StoryHistoryManager;
import com.quavivik.ocs.playv5.ui.element.AudioElementView;
import com.quavivik.ocs.playv5.ui.element.ImageElementView;
import com.quavivik.ocs.playv5.ui.page.PageLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

/** The CLICK triggers and taps of a page of the test lesson ocs/pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageTriggersTest {

    private PagesLesson lesson;

    @Before
    public void open() throws Exception {
        lesson = new PagesLesson();
        // Registered before any tap, so the MediaPlayer of the sound trigger finds ding.mp3 when
        // it is set as the data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("ding.mp3"), new ShadowMediaPlayer.MediaInfo(500, 0));
        lesson.commands();
    }

    @After
    public void close() throws Exception {
        lesson.close();
    }

    @Test
    public void clickTriggersRunTheirActions() throws Exception {
        PageLayout page = lesson.page();
        View hide = lesson.element("bVis", View.class);
        View sound = lesson.element("bSound", View.class);
        // The bVis trigger hides both bSound and itself.
        lesson.tap(hide, 1);
        assertEquals(View.GONE, sound.getVisibility());
        assertEquals(View.GONE, hide.getVisibility());
        // Resetting the page undoes the visibility changes of the triggers.
        page.reset();
        assertEquals(View.VISIBLE, sound.getVisibility());
        assertEquals(View.VISIBLE, hide.getVisibility());

        lesson.tap(lesson.element("bUrl", View.class), 1);
        Intent browser = shadowOf(lesson.activity).getNextStartedActivity();
        assertEquals(JSWebViewActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://example.com/page", browser.getStringExtra(JSWebViewActivity.EXTRA_URL));

        lesson.tap(lesson.element("bPage", View.class), 1);
        // The page trigger sends one seek command to 11000.
        assertEquals(Arrays.asList("PLAY_SEEK 11000"), lesson.commands());

        lesson.tap(lesson.element("bStory", View.class), 1);
        assertEquals(2, StoryHistoryManager.getInstance().getHistoryCount());
        assertEquals(Arrays.asList("1011"), lesson.results);

        lesson.tap(sound, 1);
        // PlayerManager's mediaPlayer field is read reflectively through PagesLesson.field.
        MediaPlayer player = (MediaPlayer) PagesLesson.field(PlayerManager.getInstance(), "mediaPlayer");
        assertEquals(DataSource.toDataSource("ding.mp3"), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());

        AudioElementView audio = PagesLesson.all(page, AudioElementView.class).get(0);
        lesson.tap(lesson.element("bMedia", View.class), 1);
        assertTrue(audio.isPlaying());
        // Starting the audio element through a trigger also pauses the lesson with PLAY_PAUSE.
        assertEquals(Arrays.asList("PLAY_PAUSE"), lesson.commands());

        ImageElementView picture = PagesLesson.all(page, ImageElementView.class).get(0);
        lesson.tap(lesson.element("bEffect", View.class), 1);
        // The effect trigger starts an effect animation on the first picture.
        assertTrue(EffectAnimManager.getInstance().isPlaying(picture));
    }

    @Test
    public void tapsOutsideTheTriggersGoToThePlayer() throws Exception {
        View empty = new View(lesson.activity);
        lesson.page().addView(empty, new PageLayout.LayoutParams(40, 40));
        ((PageLayout.LayoutParams) empty.getLayoutParams()).setMargins(880, 500, 0, 0);
        lesson.layout();
        lesson.tap(empty, 1);
        lesson.tap(empty, 2);
        // Tapping with 1 and then 2 as tap's second argument adds "1000" and then "1002" to the
        // results.
        assertEquals(Arrays.asList("1000", "1002"), lesson.results);
    }
}
