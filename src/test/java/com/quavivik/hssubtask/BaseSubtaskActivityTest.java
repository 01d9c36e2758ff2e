/*
 * Checks that opening a subtask screen stops and clears the app-wide audio player, and that the
 * screen adds up only the time it is resumed. Audio is started first so the assertions prove the
 * screen itself stopped it. The test then pauses and resumes the screen on Robolectric's
 * main-looper clock and reads the stored study time.
 */
package com.quavivik.hssubtask;

import static com.quavivik.hsinterface.http.HSAPIClientTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.WavMediaInfo;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hsinterface.preference.PreferenceHelper;
import com.quavivik.hssubtask.exercise.ExerciseChoiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BaseSubtaskActivityTest {

    @Test
    public void aSubtaskScreenStopsTheSharedAudioAndTimesTheStudyWhileShown() throws Exception {
        WavMediaInfo.install();
        AudioItemModel audio = new AudioItemModel();
        // The audio is fetched from the host given in the quavivik.api.host system property, the
        // same server the app under test talks to.
        audio.setAudioUrl(System.getProperty("quavivik.api.host") + "/listening/audio/126-1-1.wav");
        PlayControl.getInstance().setAudio(audio);
        PlayControl.getInstance().play();
        // Waiting until playback has really begun is what gives the two assertions after setup
        // their meaning; without it a player that never started would pass them.
        waitFor(() -> PlayControl.getInstance().isPlaying());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseChoiceActivity.class)
                .putExtra("taskid", "126").putExtra("subtaskid", "126-2-2");
        // setup() drives the screen through create, start and resume, so any stop-on-open logic in
        // those callbacks has already run here.
        ActivityController<ExerciseChoiceActivity> screen = Robolectric.buildActivity(ExerciseChoiceActivity.class, intent).setup();
        assertFalse(PlayControl.getInstance().isPlaying());
        assertNull(PlayControl.getInstance().getCurrentAudio());

        // Study time counts only while resumed: 5 s shown, the 60 s paused gap is skipped, then 2
        // s more, so 5 + 2 = 7 seconds is stored under "study_time_" + taskid + "_" + subtaskid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        screen.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        screen.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen.pause();
        assertEquals(7, PreferenceHelper.getInt("study_time_126_126-2-2", 0));
    }
}
