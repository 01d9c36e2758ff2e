/*
 * Exercises the OCSPlayerModel singleton against lesson folders on the test classpath. Each test
 * registers OcsConfig with a signed-in user and hands the model one OCSItemEntity through item().
 * It then initialises the model from index.xml or from fetched courseware and checks pages,
 * timing, questions, saved play data and result sounds. The model and PlayProgress are singletons,
 * so setUp and tearDown bracket every test to keep one test's state out of the next. The sound
 * test reads the private soundPool field by reflection so Robolectric's shadow can report which
 * raw resources were played.
 */
package com.quavivik.ocs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quavivik.OcsConfig;
import com.quavivik.framework.app.RunTimeManager;
import com.quavivik.ocs.decrypt.CoursewareDecrypt;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.PageType;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.entity.OCSUserPlayDataDto;
import com.quavivik.ocs.player.util.PreferenceUtils;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.progress.PlayProgress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;

import android.media.SoundPool;

/** The lesson model on the test lessons (src/test/resources/ocs) and the stand-in server's v5 courseware. */
@RunWith(RobolectricTestRunner.class)
public class OCSPlayerModelTest {

    /** OcsConfig registered and signed in as OCSHelper.init does it. */
    public static void registerOcs() {
        // Registers the shared OcsConfig instance so code that looks the component up through
        // RunTimeManager gets the same object whose identity is set on the next line.
        RunTimeManager.instance().registerComponent(OcsConfig.class, OcsConfig.getInstance());
        OcsConfig.getInstance().updateIdentity("10001", "token-10001");
    }

    static OCSItemEntity item(String lesson, long lessonId) {
        // Resolves a lesson folder under /ocs on the test classpath to a file path; getResource
        // returns null for a missing folder, so a misspelled lesson name fails here with a
        // NullPointerException.
        String folder = new File(OCSPlayerModelTest.class.getResource("/ocs/" + lesson).getFile()).getPath();
        // The user id and token match the ones registerOcs sets, so the item and OcsConfig agree
        // on the signed-in user.
        OCSItemEntity item = new OCSItemEntity(lessonId, lesson, 301, "class", folder, "10001", "Xiao Ming", "token-10001");
        // The model holds just this item, and initialisation writes fields such as mVersion and
        // mMediaType back into it, which is why the tests assert through the returned item.
        OCSPlayerModel.getInstance().setItems(Collections.singletonList(item));
        return item;
    }

    @Before
    public void setUp() {
        registerOcs();
    }

    @After
    public void tearDown() {
        // Both singletons are released after every test so the next test starts with no loaded
        // lesson or progress.
        PlayProgress.getInstance().release();
        OCSPlayerModel.getInstance().release();
    }

    @Test
    public void aV3LessonGivesPagesInMillisecondsQuestionPagesAndTimers() {
        OCSItemEntity item = item("lesson-v3", 3001);
        OCSPlayerModel model = OCSPlayerModel.getInstance();

        // 0 is the success code, the same value init returns for a successful v5 load below.
        assertEquals(0, model.initFromXml(item.mMediaPath, "index.xml"));
        assertEquals("3", item.mVersion);
        assertEquals(3, item.mMediaType);
        assertEquals(3, model.getPageCount());
        // the page before the question ends 1 ms early, the page after it starts 1 ms late
        assertEquals(9999, model.getPageInfo(0).endTime);
        assertEquals(10000, model.getPageInfo(1).startTime);
        assertEquals(20001, model.getPageInfo(2).startTime);
        // Page 0 ends at 9999 and the question page starts at 10000, so 9999 still maps to page 0
        // and 15000 falls inside the question page.
        assertEquals(0, model.findPageIndexAt(9999));
        assertEquals(1, model.findPageIndexAt(15000));
        assertEquals(2, model.findPageIndexAt(29000));
        assertTrue(model.isQuestionAtTime(12000));
        assertFalse(model.isQuestionPage(0));
        assertEquals(1, model.getQuestionCount());
        // Countdowns are keyed by Long; the key must be 8000L, because an int 8000 would box to
        // Integer and the lookup would miss.
        assertEquals(Integer.valueOf(5000), model.getTimerCountdowns().get(8000L));
        assertTrue(model.hasPlayableMedia());
    }

    @Test
    public void aV4LessonGetsASummaryPageAndItsVideoMediaType() {
        OCSItemEntity item = item("lesson-v4", 4001);
        OCSPlayerModel model = OCSPlayerModel.getInstance();

        assertEquals(0, model.initFromXml(item.mMediaPath, "index.xml"));
        assertEquals("4", item.mVersion);
        assertEquals(5, item.mMediaType);
        assertEquals(3, model.getPageCount());
        assertEquals(PageType.SUMMARY, model.getPage(2).getType());
        // isCurrentPageSummary reads the current page index, so the index must be set before the
        // check.
        model.setCurrentPageIndex(2);
        assertTrue(model.isCurrentPageSummary());
        assertFalse(model.isCurrentPageQuestion());
    }

    @Test
    public void aV5CoursewareFetchedFromTheServerInitsTheModel() {
        OCSItemEntity item = item("lesson-v5", 5001);
        item.mIsOnline = true;
        OCSPlayerModel model = OCSPlayerModel.getInstance();
        // An online item with no courseware set yet makes init return the PLAYER_CANCELED code
        // instead of 0.
        assertEquals(OCSPlayerErrors.PLAYER_CANCELED.toIntValue(), model.init());

        // The courseware is fetched with the same user, lesson, sign and tenant as the item and
        // must be set before init succeeds.
        model.setCourseware(CoursewareDecrypt.fetchDecryptedData("10001", 5001, "sign-10001", "7").data);
        assertEquals(0, model.init());
        assertEquals("5", item.mVersion);
        assertTrue(model.hasPlayableMedia());
        assertTrue(model.isOnline());
    }

    @Test
    public void playDataIsSavedAndLoadedPerUserAndLessonWithTheCompletionRules() {
        OCSItemEntity item = item("lesson-v3", 3002);
        OCSPlayerModel model = OCSPlayerModel.getInstance();
        model.initFromXml(item.mMediaPath, "index.xml");
        // Lesson 3002 is used so nothing saved under 3001 can be loaded here; a fresh user and
        // lesson pair has no play data.
        assertNull(model.loadPlayData());
        // Progress must be loaded before answers and scores are put into it.
        PlayProgress.getInstance().load();
        model.studyDuration = 600000;
        assertFalse(model.isLessonCompleted());

        // all answered below 80 %: a lesson of 10 minutes is completed after 3 minutes of study
        PlayProgress.getInstance().putAnswer("q1", "1");
        PlayProgress.getInstance().addScore(60);
        // -1 means no unanswered question remains, and the score of 60 is below 80, so the
        // study-time rule in the comment above decides completion.
        assertEquals(-1, PlayProgress.getInstance().findNextQuestionIndex());
        assertFalse(model.isLessonCompleted());
        model.setStudyTime(180000);
        assertTrue(model.isLessonCompleted());
        // With study time back at 0, only the stored completed flag can make the lesson count as
        // completed.
        model.setStudyTime(0);
        PreferenceUtils.putBooleanDefault(model.getStudyCompletedKey(), true);
        assertTrue(model.isLessonCompleted());

        model.setCurrentPageIndex(1);
        // Saves the exit time in milliseconds together with the current page index, the score, the
        // answers as JSON and the completion flag, all read back below.
        model.savePlayData(12000);
        OCSUserPlayDataDto saved = model.loadPlayData();
        assertEquals(12000, saved.getExitTimeInMills());
        assertEquals(1, saved.getExitPageNO());
        assertEquals(60, saved.getUserScore());
        assertEquals("{\"q1\":\"1\"}", saved.getUserAnswer());
        assertTrue(saved.isStudyCompleted());
        assertEquals(12000, model.getExitTime());

        // Clearing leaves nothing saved for this user and lesson, so a later load returns null
        // again.
        model.clearPlayData();
        assertNull(model.loadPlayData());
    }

    @Test
    public void resultSoundsPlayTheRightOrWrongTone() {
        OCSPlayerModel model = OCSPlayerModel.getInstance();
        // Sounds must be loaded before playResultSound, because playing needs the pool that
        // loadSounds fills.
        model.loadSounds();
        model.playResultSound(true);
        model.playResultSound(false);

        SoundPool pool = soundPool(model);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.ocs_right));
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.ocs_wrong));
    }

    private static SoundPool soundPool(OCSPlayerModel model) {
        try {
            Field field = OCSPlayerModel.class.getDeclaredField("soundPool");
            field.setAccessible(true);
            return (SoundPool) field.get(model);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing soundPool field fails the test here instead of letting it pass.
            throw new AssertionError(e);
        }
    }
}
