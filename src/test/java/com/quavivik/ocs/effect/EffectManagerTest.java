/*
 * Checks EffectManager.applyEffect on plain views, text views and an image under Robolectric. Each
 * effect is moved by setStartTime to a point in its duration, and the test then reads back view
 * properties, text spans or drawn pixels. The manager is a shared singleton that keeps state for
 * each view, which reset and removeEffect undo. The sector wipe test runs in native graphics mode
 * so real pixels are drawn.
 */
package com.quavivik.ocs.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ocs.animation.effect2.ColorEffect;
import com.quavivik.ocs.animation.effect2.DelayEffect;
import com.quavivik.ocs.animation.effect2.Effect;
import com.quavivik.ocs.animation.effect2.PathEffect;
import com.quavivik.ocs.animation.effect2.PositionEffect;
import com.quavivik.ocs.animation.effect2.RotateEffect;
import com.quavivik.ocs.animation.effect2.ScaleEffect;
import com.quavivik.ocs.animation.effect2.TintEffect;
import com.quavivik.ocs.animation.effect2.VisibilityEffect;
import com.quavivik.ocs.animation.widget.EffectTextView;
import com.quavivik.ocs.effect.span.AlphaSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class EffectManagerTest {
    /**
     * The shared singleton; every test makes its own views.
     */
    private final EffectManager manager = EffectManager.getInstance();

    /** The effect seeked to its middle. */
    private static <E extends Effect> E half(E effect) {
        // setStartTime sets how far into the effect it is, so a 1000 ms effect lands at 500 ms.
        effect.setStartTime(effect.time / 2);
        return effect;
    }

    /**
     * "hello world" is 11 characters; the span ranges below are 0 to 5 and 6 to 11 within it.
     */
    private static TextView text(View view) {
        TextView text = (TextView) view;
        text.setText("hello world");
        return text;
    }

    @Test
    public void fadeOutFollowsProgressAndResetRestoresTheView() {
        View view = new View(RuntimeEnvironment.getApplication());
        // Type 2 lowers alpha from 1 to 0 over 1000 ms. A start of 250 is progress 0.25, so alpha
        // is 1 - 0.25 = 0.75.
        Effect fadeOut = new Effect(2, 1000);
        fadeOut.setStartTime(250);

        manager.applyEffect(view, fadeOut);
        assertEquals(0.75f, view.getAlpha(), 0.001f);

        // Within 100 ms of the end the effect counts as finished.
        fadeOut.setStartTime(950);
        manager.applyEffect(view, fadeOut);
        assertEquals(0f, view.getAlpha(), 0.001f);

        // reset puts back the alpha the view had before any effect.
        manager.reset(view);
        assertEquals(1f, view.getAlpha(), 0.001f);
    }

    @Test
    public void removingAnEffectResetsAndRemovesItAndTheEffectsAfterIt() {
        View view = new View(RuntimeEnvironment.getApplication());
        Effect fadeIn = half(new Effect(1, 1000));
        RotateEffect turn = half(new RotateEffect(1000));
        // Three effects at their middles: rotation 180, and the third halves the scale.
        manager.applyEffects(view, java.util.Arrays.asList(fadeIn, turn, half(new Effect(3, 1000))));
        assertEquals(180f, view.getRotation(), 0.001f);
        assertEquals(0.5f, view.getScaleX(), 0.001f);

        // The removed effect and the one after it are undone, while fadeIn keeps its 0.5 alpha.
        manager.removeEffect(view, turn);
        assertEquals(0f, view.getRotation(), 0.001f);
        assertEquals(1f, view.getScaleX(), 0.001f);
        assertEquals(0.5f, view.getAlpha(), 0.001f);

        // Removed, so applying it again builds it anew from the view's current angle.
        turn.setStartTime(250);
        manager.applyEffect(view, turn);
        // 250 of 1000 is a quarter of 360, which is 90, counted from the 0 that the removal
        // restored.
        assertEquals(90f, view.getRotation(), 0.001f);
    }

    @Test
    public void eachPrimitiveAppliesItsStateToTheView() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        View pulse = new View(context), turn = new View(context), wipe = new View(context), move = new View(context);
        View flicker = new View(context);
        manager.applyEffect(pulse, half(new Effect(4, 1000)));
        manager.applyEffect(turn, half(new RotateEffect(1000)));
        manager.applyEffect(flicker, half(new Effect(6, 1000)));
        // The wipe needs a laid-out size: at half, mode 0 on a 200 by 100 view clips to the right
        // half, columns 100 to 200.
        wipe.layout(0, 0, 200, 100);
        manager.applyEffect(wipe, half(new VisibilityEffect(1000, 0)));
        // Halfway along the path from (0,0) to (100,40) gives a translation of 50 and 20.
        manager.applyEffect(move, half(new PathEffect(1000, new PointF(0, 0), Collections.singletonList(new PointF(100, 40)))));
        assertEquals(1.1f, pulse.getScaleX(), 0.001f);
        assertEquals(180f, turn.getRotation(), 0.001f);
        assertEquals(0f, flicker.getAlpha(), 0.001f);
        assertEquals(new android.graphics.Rect(100, 0, 200, 100), wipe.getClipBounds());
        assertEquals(50f, move.getTranslationX(), 0.001f);
        assertEquals(20f, move.getTranslationY(), 0.001f);

        TextView typed = text(new TextView(context)), underlined = text(new TextView(context));
        TextView tinted = text(new TextView(context)), faded = text(new TextView(context));
        manager.applyEffect(typed, half(new DelayEffect(1000)));
        manager.applyEffect(underlined, half(new PositionEffect(1000, 0, 10)));
        manager.applyEffect(tinted, half(new TintEffect(1000, Color.RED, 0, 5)));
        manager.applyEffect(faded, half(new ScaleEffect(2, 1000, 6, 11)));
        Spanned typedText = (Spanned) typed.getText();
        // At half of 11 characters, DelayEffect hides the rest with an alpha 0 AlphaSpan starting
        // at 11 / 2 = 5.
        AlphaSpan hidden = typedText.getSpans(0, 11, AlphaSpan.class)[0];
        assertEquals(5, typedText.getSpanStart(hidden));
        assertEquals(0, hidden.getAlpha());
        Spanned underlinedText = (Spanned) underlined.getText();
        // PositionEffect over 0 to 10 has underlined up to 5 at its middle.
        assertEquals(5, underlinedText.getSpanEnd(underlinedText.getSpans(0, 11, UnderlineSpan.class)[0]));
        assertEquals(Color.RED, ((Spanned) tinted.getText()).getSpans(0, 5, ForegroundColorSpan.class)[0].getForegroundColor());
        // ScaleEffect over 6 to 11 at half gives alpha 127, since 255 * 0.5 is cut to a whole
        // number.
        assertEquals(127, ((Spanned) faded.getText()).getSpans(6, 11, AlphaSpan.class)[0].getAlpha());
    }

    @Test
    public void aHighlightAppliedRightAfterAResetStaysOnTheShownText() {
        // A set-up activity attaches the view, so the shown text and the main looper behave as on
        // screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView view = text(new TextView(activity));
        activity.setContentView(view);
        manager.applyEffect(view, half(new ColorEffect(1000, Color.YELLOW, 0, 5)));
        manager.reset(view);
        manager.applyEffect(view, half(new ColorEffect(1000, Color.RED, 6, 11)));
        // Draining the main looper runs any work that reset posted, so only the red span over 6 to
        // 11 may remain.
        shadowOf(Looper.getMainLooper()).idle();
        BackgroundColorSpan[] spans = new SpannableString(view.getText()).getSpans(0, 11, BackgroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(Color.RED, spans[0].getBackgroundColor());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sectorWipesRevealAQuarterOfTheImageAndOfTheText() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        ImageView image = new ImageView(context);
        ColorDrawable red = new ColorDrawable(Color.RED);
        image.setImageDrawable(red);
        // 4 sweeps clockwise from twelve o'clock: a quarter shows the top right.
        manager.applyEffect(image, quarter(new VisibilityEffect(1000, 4)));
        Bitmap drawn = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // The drawable is drawn straight into a 100 by 100 bitmap: (75,25) is top right, (25,25)
        // top left and (75,75) bottom right.
        image.getDrawable().setBounds(0, 0, 100, 100);
        image.getDrawable().draw(new Canvas(drawn));
        assertEquals(Color.RED, drawn.getPixel(75, 25));
        assertEquals(0, drawn.getPixel(25, 25));
        assertEquals(0, drawn.getPixel(75, 75));

        // 5 sweeps counter-clockwise: a quarter of the text shows in the top left.
        EffectTextView words = new EffectTextView(context);
        // Forty wide characters at size 40 wrap across the whole 200-pixel width, so both top
        // quarters would hold ink without the wipe.
        words.setText("MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM");
        words.setTextSize(40);
        words.setTextColor(Color.BLACK);
        words.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        words.layout(0, 0, 200, 200);
        manager.applyEffect(words, quarter(new VisibilityEffect(1000, 5)));
        drawn = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        words.draw(new Canvas(drawn));
        // Top-left columns 0 to 99 hold ink, and top-right columns 100 to 199 hold none.
        assertTrue(inked(drawn, 0, 100) > 0);
        assertEquals(0, inked(drawn, 100, 200));
    }

    private static <E extends Effect> E quarter(E effect) {
        // A quarter of the duration, 250 ms of a 1000 ms effect.
        effect.setStartTime(effect.time / 4);
        return effect;
    }

    /** Painted pixels in the top half between the columns. */
    private static int inked(Bitmap bitmap, int fromX, int toX) {
        // Only rows 0 to 99 are counted, and any pixel with non-zero alpha counts as painted.
        int count = 0;
        for (int x = fromX; x < toX; x++) {
            for (int y = 0; y < 100; y++) {
                count += Color.alpha(bitmap.getPixel(x, y)) > 0 ? 1 : 0;
            }
        }
        return count;
    }
}
