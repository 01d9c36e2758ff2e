package com.quavivik.ocs.effect;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.quavivik.ocs.animation.effect2.Effect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EffectManagerTest {

    @Test
    public void fadeOutFollowsProgressAndResetRestoresTheView() {
        View view = new View(RuntimeEnvironment.getApplication());
        Effect fadeOut = new Effect(2, 1000);
        fadeOut.setStartTime(250);

        EffectManager.getInstance().applyEffect(view, fadeOut);
        assertEquals(0.75f, view.getAlpha(), 0.001f);

        // Within 100 ms of the end the effect counts as finished.
        fadeOut.setStartTime(950);
        EffectManager.getInstance().applyEffect(view, fadeOut);
        assertEquals(0f, view.getAlpha(), 0.001f);

        EffectManager.getInstance().reset(view);
        assertEquals(1f, view.getAlpha(), 0.001f);
    }
}
