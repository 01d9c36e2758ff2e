/*
 * Plays a registered legacy lesson's audio file through OCSPlayerAudioService under Robolectric,
 * then checks its duration, position, completion callback and release. The lesson is registered
 * and opened before the service is built. tearDown releases the shared OCSPlayerModel singleton so
 * the next test starts without the lesson.
 */
package com.quavivik.ocs.player.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.player.activity.LegacyLesson;
import com.quavivik.ocs.player.entity.OCSItemEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The bound playback service: lesson audio through AudioDecPlayer (video lessons: OCSPlayerActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class OCSPlayerAudioServiceTest {

    @After
    public void tearDown() {
        OCSPlayerModel.getInstance().release();
    }

    @Test
    public void playsTheLessonAudioPastItsHeaderToTheEnd() throws Exception {
        LegacyLesson.registerOcs();
        OCSItemEntity item = LegacyLesson.item(4401, "Media");
        LegacyLesson.open(item);
        OCSPlayerAudioService service = Robolectric.buildService(OCSPlayerAudioService.class).create().get();
        // A one-element array lets the completion lambda set a flag that the test reads
        // afterwards; a plain local would have to be effectively final.
        final boolean[] completed = {false};
        service.prepare(service, item.mMediaPath + "/index.hjmp3", false, () -> completed[0] = true);
        assertEquals(LegacyLesson.LESSON_MS, service.getDuration());
        assertNull(service.getSurfaceView());
        service.start();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(service.isPlaying());
        assertTrue(service.getCurrentPosition() >= 10000);
        // Together with the first 10 s this idles 41 s of main-looper time, which must reach the
        // end of a lesson of LegacyLesson.LESSON_MS for the completion callback to have fired.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertTrue(completed[0]);
        assertTrue(service.isCompleted());
        service.release();

        // A second release on the already released service must not throw, or the test fails here.
        service.release();
    }
}
