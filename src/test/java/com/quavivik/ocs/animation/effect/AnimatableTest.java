/*
 * Checks that an AnimationGroup runs fade, rotate, zoom and typewriter animations on two views
 * together, stops them all on pause and carries them to their end values on resume. Time moves
 * only through EffectAnimManagerTest.idle, which advances the Robolectric main looper, so every
 * assertion depends on how many milliseconds have been idled.
 */
package com.quavivik.ocs.animation.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.quavivik.ocs.animation.manager.EffectAnimManagerTest.idle;

import android.view.View;
import android.widget.TextView;

import com.quavivik.ocs.animation.callback.AnimationListener;
import com.quavivik.ocs.animation.text.TypewriterAnimation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnimatableTest {

    /** Lets every animation end: nineoldandroids keeps its running list across tests. */
    @After
    public void finishAnimations() {
        idle(5000);
    }

    @Test
    public void aGroupPlaysItsAnimationsTogetherPausesAndResumes() {
        View view = new View(RuntimeEnvironment.getApplication());
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        text.setText("hello");
        final List<String> events = new ArrayList<String>();
        FadeInAnimation fadeIn = new FadeInAnimation();
        // The listener records callbacks in order; the test checks only that the first is the
        // start and the last is the end.
        fadeIn.setup(view, 1000, 1, new AnimationListener() {
            public void onAnimationStart(BaseAnimation animation) {
                events.add("start");
            }

            public void onAnimationStop(BaseAnimation animation) {
                events.add("stop");
            }

            public void onAnimationEnd(BaseAnimation animation) {
                events.add("end");
            }
        });
        RotateAnimation rotate = new RotateAnimation(90f);
        rotate.setup(view, 1000, 5);
        ZoomAnimation zoom = new ZoomAnimation(2f);
        zoom.setup(view, 1000, 4);
        TypewriterAnimation typewriter = new TypewriterAnimation();
        typewriter.setup(text, 1000, 9);

        AnimationGroup group = new AnimationGroup();
        group.addAnimation(fadeIn);
        group.addAnimation(rotate);
        group.addAnimation(zoom);
        group.addAnimation(typewriter);
        group.start();
        // Halfway through the 1000 ms runs, the rotation should sit between 10 and 80 of its 90
        // degrees, and fewer than all 5 characters should be typed.
        idle(500);
        group.pause();
        float rotation = view.getRotation();
        assertTrue(rotation > 10f && rotation < 80f);
        assertTrue(text.getText().length() < 5);
        // Pausing the group pauses each member, so the fade reports not running.
        assertFalse(fadeIn.isRunning());
        idle(2000);
        // Two seconds of idling with no change in rotation shows the pause holds the animation
        // where it stopped.
        assertEquals(rotation, view.getRotation(), 0.001f);

        group.resume();
        // 1500 ms is more than the roughly 500 ms each animation has left, so all of them reach
        // their end values.
        idle(1500);
        assertEquals(1f, view.getAlpha(), 0.001f);
        assertEquals(90f, view.getRotation(), 0.001f);
        assertEquals(2f, view.getScaleX(), 0.001f);
        assertEquals("hello", text.getText().toString());
        assertEquals("start", events.get(0));
        assertEquals("end", events.get(events.size() - 1));
    }
}
