/*
 * Drives the EffectAnimManager singleton with effect objects on fresh views and checks view
 * properties as Robolectric's main looper advances. The idle helper is shared with AnimatableTest.
 * After each test, five seconds of idling let running animations end so the next test starts
 * clear. The tests cover pausing and resuming one effect, a list in which an earlier effect jumps
 * to its end, effects with no animation being left out, and an effect added to a running group.
 */
package com.quavivik.ocs.animation.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ocs.animation.effect2.BrightnessEffect;
import com.quavivik.ocs.animation.effect2.ColorEffect;
import com.quavivik.ocs.animation.effect2.DelayEffect;
import com.quavivik.ocs.animation.effect2.Effect;
import com.quavivik.ocs.animation.effect2.PathEffect;
import com.quavivik.ocs.animation.effect2.RotateEffect;
import com.quavivik.ocs.animation.effect2.VisibilityEffect;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class EffectAnimManagerTest {
    /**
     * The singleton is shared by every test, which is why finishAnimations must drain it
     * afterwards.
     */
    private final EffectAnimManager manager = EffectAnimManager.getInstance();

    /** Lets every animation end: nineoldandroids keeps its running list across tests. */
    @After
    public void finishAnimations() {
        idle(5000);
    }

    public static void idle(long ms) {
        // idleFor runs every main-looper task due within the span and moves the looper clock
        // forward by that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void fadeOutRunsOverItsTimeAndPausesAndResumes() {
        View view = new View(RuntimeEnvironment.getApplication());
        // Effect type 2 is the fade-out, played over 1000 ms.
        manager.playEffect(view, new Effect(2, 1000));
        assertTrue(manager.isPlaying(view));

        idle(500);
        float half = view.getAlpha();
        assertTrue(half > 0.1f && half < 0.9f);
        manager.pause(view);
        idle(2000);
        // The 0.05 tolerance allows the alpha to move by a frame's step between reading it and the
        // pause taking hold.
        assertEquals(half, view.getAlpha(), 0.05f);

        manager.resume(view);
        // 1200 ms covers the roughly 500 ms left after the pause, so the fade completes and the
        // view is no longer playing.
        idle(1200);
        assertEquals(0f, view.getAlpha(), 0.001f);
        assertFalse(manager.isPlaying(view));
    }

    @Test
    public void anEffectWithItsStartTimeShowsItsEndAtOnceWhileTheLastPlays() {
        View view = new View(RuntimeEnvironment.getApplication());
        Effect turn = new RotateEffect(1000);
        // The rotation is given a start time, and 50 ms later it already reads 360 while the fade
        // is still near full alpha, so only the last effect in the list animates.
        turn.setStartTime(1000);
        manager.playEffects(view, Arrays.asList(turn, new Effect(2, 1000)));

        idle(50);
        assertEquals(360f, view.getRotation(), 0.001f);
        assertTrue(view.getAlpha() > 0.9f);
        assertTrue(manager.isPlaying(view));
    }

    @Test
    public void effectsWithoutAnAnimationAreLeftOutAndOnlyAnEffectOfTheSameTypeIsReused() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setText("hello world");
        // Type 8 and a wipe direction outside 0..5 have no animation; the fade in still plays.
        manager.playEffects(view, Arrays.asList(new BrightnessEffect(500, 1), new VisibilityEffect(500, 9),
                new Effect(1, 500)));
        idle(600);
        assertEquals(1f, view.getAlpha(), 0.001f);

        // A delay effect played on the same view sits between the typewriter and the highlight.
        manager.playEffect(view, new DelayEffect(500));
        idle(600);
        // A highlight on the same view does not take the typewriter's controller.
        manager.playEffect(view, new ColorEffect(500, 0xffffff00, 0, 5));
        idle(600);
        // The range 0..11 spans all of "hello world"; the last span is checked because spans from
        // earlier effects may remain.
        BackgroundColorSpan[] spans = ((Spanned) view.getText()).getSpans(0, 11, BackgroundColorSpan.class);
        assertEquals(0xffffff00, spans[spans.length - 1].getBackgroundColor());
    }

    @Test
    public void aFadeAddedToAMoveAndFadeGroupLeavesTheMoveRunningToItsEnd() {
        View view = new View(RuntimeEnvironment.getApplication());
        manager.playEffects(view, Arrays.asList(
                new PathEffect(1000, new PointF(0, 0), Collections.singletonList(new PointF(100, 40))),
                new Effect(1, 1000)));
        idle(500);
        // The fade is added halfway through the move; 600 ms later the translation must still
        // reach the path end of 100, 40.
        manager.addEffect(view, new Effect(2, 1000));
        assertTrue(manager.isPlaying(view));
        idle(600);
        assertEquals(100f, view.getTranslationX(), 0.001f);
        assertEquals(40f, view.getTranslationY(), 0.001f);
    }
}
