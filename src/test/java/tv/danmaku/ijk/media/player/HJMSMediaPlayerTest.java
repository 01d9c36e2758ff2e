/*
 * Plays two segments through HJMSMediaPlayer under ShadowMediaPlayer and checks positions on the
 * global timeline: 0 to 10000 ms for a.ts and 10000 to 25000 ms for b.ts. open() records every
 * inner player created and the listener events in order. play() advances the main looper clock,
 * and that is what moves the shadow players forward.
 */
package tv.danmaku.ijk.media.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The segmented player's global time: start time, seeks across segments, volume of both channels. */
@RunWith(RobolectricTestRunner.class)
public class HJMSMediaPlayerTest {

    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    private static HJMSUrlItem segment(String name, int start, int end) {
        // EXTINF holds the segment length in whole seconds, so 10000 ms gives 10 and 15000 ms
        // gives 15.
        byte[] playlist = ("#EXTM3U\n#EXTINF:" + (end - start) / 1000 + ",\n" + name + "\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8);
        // The shadow must know the file's duration, end minus start, with no preparation delay,
        // before a player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/media/" + name), new ShadowMediaPlayer.MediaInfo(end - start, 0));
        return new HJMSUrlItem("url=????prefix=/media????playmode=1????", start, end, ByteBuffer.wrap(playlist), 1);
    }

    private HJMSMediaPlayer open(long startTime) {
        // Set before the player is built so that the inner players made while opening are
        // recorded.
        ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> players.add(shadow));
        HJMSMediaPlayer player = new HJMSMediaPlayer();
        player.setOnPreparedListener(mp -> events.add("prepared"));
        player.setOnSeekCompleteListener(mp -> events.add("seeked"));
        player.setOnCompletionListener(mp -> events.add("completed"));
        player.setSurface(new Surface(new SurfaceTexture(false)));
        player.setDataSource(RuntimeEnvironment.getApplication(),
                Arrays.asList(segment("a.ts", 0, 10000), segment("b.ts", 10000, 25000)), startTime);
        player.prepareAsync();
        return player;
    }

    private static void play(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Within the few ms the reloaded segment plays between its start and the seek. */
    private static void assertNear(long expected, long actual) {
        assertTrue(expected + " ~ " + actual, actual >= expected && actual < expected + 100);
    }

    @Test
    public void aStartTimeInsideTheSecondSegmentStartsThere() {
        HJMSMediaPlayer player = open(15000);
        play(10);
        assertEquals(Arrays.asList("prepared"), events);
        player.start();
        play(2000);
        // Starting at 15000 lands 5000 ms into b.ts, so 2000 ms of play gives 17000. The duration
        // adds both segments, 10000 + 15000.
        assertEquals(17000, player.getCurrentPosition());
        assertEquals(25000, player.getDuration());
    }

    @Test
    public void aSeekAcrossSegmentsPlaysOnFromTheGlobalTimeToTheEnd() {
        HJMSMediaPlayer player = open(0);
        play(10);
        player.start();
        play(3000);
        assertEquals(3000, player.getCurrentPosition());

        // 20000 lies 10000 ms into b.ts, so the seek leaves a.ts and reports seeked once b.ts is
        // in place.
        player.seekTo(20000);
        play(10);
        assertEquals(Arrays.asList("prepared", "seeked"), events);
        play(1000);
        assertNear(21000, player.getCurrentPosition());
        assertTrue(player.isPlaying());

        // Back into a.ts at 4000, so after 1000 ms of play the global time is about 5000.
        player.seekTo(4000);
        play(1000);
        assertNear(5000, player.getCurrentPosition());
        // 25000 ms more covers the remaining 20000 ms through both segments. Completion is
        // reported once, at the end of b.ts only.
        play(25000);
        assertEquals("completed", events.get(events.size() - 1));
        assertEquals(1, events.stream().filter("completed"::equals).count());
    }

    @Test
    public void theVolumeReachesBothChannels() {
        HJMSMediaPlayer player = open(0);
        player.setVolume(0.2f, 0.8f);
        // setVolume passes 0.2 left and 0.8 right to every inner player, not just the one playing.
        for (ShadowMediaPlayer shadow : players) {
            assertEquals(0.2f, shadow.getLeftVolume(), 0);
            assertEquals(0.8f, shadow.getRightVolume(), 0);
        }
        assertEquals(2, players.size());
    }
}
