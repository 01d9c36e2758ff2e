/*
 * Tests OCSPlayerManager's public calls against the OCSPlayerModel singleton. play and playList
 * run a background check whose answer is either a started player activity or an error code passed
 * to the callback, so awaitResult polls the looper for whichever comes first. The model is
 * released after each test so the next one starts fresh. Broadcasts and started activities are
 * read from the application's shadow.
 */
package com.quavivik.ocs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.quavivik.ocs.constant.OcsConstants;
import com.quavivik.ocs.player.djinni.XmlVersion;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.entity.OCSUserPlayDataDto;
import com.quavivik.trunk.TrunkFileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The player's public API: a v5 lesson opens the v5 player, a v3 lesson stops at the licence check. */
@RunWith(RobolectricTestRunner.class)
public class OCSPlayerManagerTest {

    /**
     * Records the last error code reported through the callback; null means no error has arrived
     * yet.
     */
    static class Callback extends OCSPlayerCallback {
        /**
         * volatile, so that a code set on another thread is seen by the polling loop.
         */
        volatile Integer code;

        @Override
        public void onError(OCSItemEntity ocsItem, int errorCode, String errorMsg) {
            code = errorCode;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final Callback callback = new Callback();

    @Before
    public void setUp() {
        OCSPlayerModelTest.registerOcs();
    }

    @After
    public void tearDown() {
        // The model is a singleton, and releasing it keeps the current item and lesson from
        // leaking into the next test.
        OCSPlayerModel.getInstance().release();
    }

    private static OCSItemEntity v5Item() {
        OCSItemEntity item = new OCSItemEntity();
        item.mLessonID = 5001;
        item.mVersion = "5";
        item.mIsOnline = true;
        item.mUserID = "10001";
        return item;
    }

    /** Idles the main looper until the background check has answered. */
    private Intent awaitResult() throws InterruptedException {
        // Up to 200 rounds of 50 ms, about ten seconds, idling the main looper each round so that
        // posted results run.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            // Either outcome ends the wait; a null return with a code set means the check refused
            // the lesson.
            if (started != null || callback.code != null) {
                return started;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no answer");
    }

    @Test
    public void aV5LessonStartsTheV5PlayerWithTheCallersHooks() throws InterruptedException {
        OCSItemEntity item = v5Item();
        // setFullScreen returns the manager, so play can be chained onto it.
        OCSPlayerManager.getInstance().setFullScreen(true).play(item, callback);

        Intent started = awaitResult();
        assertEquals(com.quavivik.ocs.playv5.OCSPlayerActivity.class.getName(), started.getComponent().getClassName());
        // assertSame shows that the extra is the caller's own callback instance.
        assertSame(callback, started.getSerializableExtra(OcsConstants.CALLBACK_KEY));
        // Full screen set to true appears in the started intent as the playing-background extra.
        assertTrue(started.getBooleanExtra(OcsConstants.PLAYER_PLAYING_BACKGROUND_KEY, false));
        assertSame(item, OCSPlayerModel.getInstance().getCurrentItem());
        // Resets the singleton's flag so later tests do not start in full screen.
        OCSPlayerManager.getInstance().setFullScreen(false);
    }

    @Test
    public void aDownloadedV3LessonIsRefusedByTheLicenceCheckWithItsCode() throws InterruptedException {
        OCSItemEntity item = OCSPlayerModelTest.item("lesson-v3", 3001);
        List<OCSItemEntity> items = Arrays.asList(v5Item(), item);
        // the item the list starts at is the one checked
        OCSPlayerManager.getInstance().playList(items, 1, callback);

        assertNull(awaitResult());
        assertEquals(Integer.valueOf(TrunkFileUtils.ERROR_TOKEN_ERROR), callback.code);
        // The lesson was parsed as third-version XML before the licence check refused it.
        assertEquals(XmlVersion.THIRD, OCSPlayerModel.getInstance().getLessonInfo().getLessonXmlVersion());
        // Calling the check directly with this user and token gives the same error code.
        assertEquals(TrunkFileUtils.ERROR_TOKEN_ERROR,
                OCSPlayerManager.getInstance().checkLessonAvailable("10001", "token-10001", 3001, item.mMediaPath));
        // The refusal leaves no trunk file stored for this user.
        assertFalse(TrunkFileUtils.isTrunkFileExist("10001"));
    }

    @Test
    public void theCloseBroadcastAndThePlayDataOfTheCurrentLesson() {
        OCSPlayerManager.getInstance().sendCloseBroadcast(app);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The close broadcast is the most recent one sent.
        assertEquals("com.quavivik.cctalk.ocsplayer.close", broadcasts.get(broadcasts.size() - 1).getAction());

        OCSItemEntity item = v5Item();
        item.mLessonID = 5002;
        OCSPlayerModel.getInstance().setItems(Collections.singletonList(item));
        OCSUserPlayDataDto data = new OCSUserPlayDataDto();
        data.setExitTimeInMills(4200);
        // Play data is stored for the model's current item, then read back with the same exit
        // time.
        assertTrue(OCSPlayerManager.getInstance().setUserPlayData(data));
        assertEquals(4200, OCSPlayerManager.getInstance().getUserPlayData().getExitTimeInMills());
        // The media host URL is read back from the manager.
        assertEquals("https://p1.files.example", OCSPlayerManager.getInstance().getMediaHostUrl());
    }
}
