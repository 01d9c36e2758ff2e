/*
 * Grades the question pages of the PagesLesson lesson: index 1 is a three-option choice, index 2 a
 * two-blank fill-in with a picture, and index 3 an unsupported question. Each test gets a fresh
 * lesson before it runs and closes it afterwards. The outcome is read from three places: the
 * PlayProgress singleton (score, correct count, stored answer string), the callback codes in
 * lesson.results, and the sound pool that OCSPlayerModel keeps in its private soundPool field. The
 * restore checks build a second question view from the model's page, so the saved state must come
 * back from progress rather than from the first view.
 */
package com.quavivik.ocs.playv5.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.ui.drawable.DrawableFactory;
import com.quavivik.ocs.playv5.ui.element.AnswerEditText;
import com.quavivik.ocs.playv5.ui.element.ChoiceItemView;
import com.quavivik.ocs.playv5.ui.element.QuestionChoiceView;
import com.quavivik.ocs.playv5.ui.element.QuestionFillView;
import com.quavivik.ocs.playv5.ui.page.PageLayout;
import com.quavivik.ocs.progress.PlayProgress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The question pages of the test lesson ocs/pages: a choice, a fill-in and an unsupported one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuestionsTest {

    private PagesLesson lesson;
    /**
     * Fetched when JUnit creates the test instance, before open() builds the lesson.
     */
    private final PlayProgress progress = PlayProgress.getInstance();

    @Before
    public void open() throws Exception {
        lesson = new PagesLesson();
    }

    @After
    public void close() throws Exception {
        lesson.close();
    }

    @Test
    public void aWrongChoiceLocksTheOptionsShowsTheRightOneAndIsRestored() throws Exception {
        // Option 0 is a wrong answer and option 1 the right one. One tap on option 0 marks it
        // wrong, reveals option 1 and disables option 2.
        PageLayout page = lesson.show(1);
        List<ChoiceItemView> options = PagesLesson.all(page, ChoiceItemView.class);
        lesson.tap(options.get(0), 1);
        assertEquals(View.VISIBLE, options.get(0).findViewById(R.id.imgWrong).getVisibility());
        assertEquals(View.VISIBLE, options.get(1).findViewById(R.id.imgRight).getVisibility());
        assertFalse(options.get(2).findViewById(R.id.txtOption).isEnabled());
        assertEquals("The sky is blue.\nAir scatters blue light most.",
                ((TextView) page.findViewById(R.id.tvAnalysis)).getText().toString());
        // A wrong choice scores 0 and sends no callback, but its index is still stored, as the
        // string "0".
        assertEquals(0, progress.getScore());
        assertEquals("0", progress.getAnswer("q1"));
        assertEquals(Collections.emptyList(), lesson.results);
        assertTrue(sounds().wasResourcePlayed(R.raw.ocs_wrong));

        // The new view is built from the model's page 1 with a null third argument. Option 0 comes
        // back checked and disabled, taken from the stored answer.
        QuestionChoiceView again = new QuestionChoiceView(lesson.activity, OCSPlayerModel.getInstance().getPage(1), null);
        ChoiceItemView restored = PagesLesson.all(again, ChoiceItemView.class).get(0);
        assertTrue(((android.widget.RadioButton) restored.findViewById(R.id.txtOption)).isChecked());
        assertFalse(restored.findViewById(R.id.txtOption).isEnabled());
    }

    @Test
    public void aRightFirstChoiceScoresAndMovesOn() throws Exception {
        // A first tap on option 1 adds the full 100 points, counts one correct answer, reports
        // 1006 with no data and plays the right sound.
        lesson.tap(PagesLesson.all(lesson.show(1), ChoiceItemView.class).get(1), 1);
        assertEquals(100, progress.getScore());
        assertEquals(1, progress.getCorrectCount());
        assertEquals(Arrays.asList("1006"), lesson.results);
        assertTrue(sounds().wasResourcePlayed(R.raw.ocs_right));
        assertEquals(12f, DrawableFactory.createWhiteDrawable().getCornerRadii()[0], 0);
    }

    @Test
    public void aFillInIsGradedBlankByBlankAndRestored() throws Exception {
        PageLayout page = lesson.show(2);
        List<AnswerEditText> blanks = PagesLesson.all(page, AnswerEditText.class);
        // "Cat " with a capital letter and a trailing space is still graded right, and "hound" is
        // accepted as one of the second blank's answers.
        blanks.get(0).setText("Cat ");
        blanks.get(1).setText("hound");
        page.findViewById(R.id.btnSumbit).performClick();
        assertEquals(100, progress.getScore());
        assertEquals(1, progress.getCorrectCount());
        // The stored answer keeps the raw text, with blanks joined by '|'. The key shows one blank
        // per line and its alternatives split by '/'.
        assertEquals("Cat |hound", progress.getAnswer("q2"));
        assertEquals(Arrays.asList("1006"), lesson.results);
        assertEquals("cat\ndog/hound", ((TextView) page.findViewById(R.id.tv_right_key)).getText().toString());
        assertFalse(blanks.get(1).isEnabled());
        assertTrue(sounds().wasResourcePlayed(R.raw.ocs_right));

        // Built again from page 2, the view refills the second blank and keeps the submit button
        // disabled.
        QuestionFillView again = new QuestionFillView(lesson.activity, OCSPlayerModel.getInstance().getPage(2), null);
        assertEquals("hound", PagesLesson.all(again, AnswerEditText.class).get(1).getText().toString());
        assertFalse(((Button) again.findViewById(R.id.btnSumbit)).isEnabled());
    }

    @Test
    public void aPartlyRightFillInScoresItsShareOnly() throws Exception {
        PageLayout page = lesson.show(2);
        List<AnswerEditText> blanks = PagesLesson.all(page, AnswerEditText.class);
        blanks.get(0).setText("cat");
        blanks.get(1).setText("fish");
        page.findViewById(R.id.btnSumbit).performClick();
        // One of two blanks right earns 50 of the 100 points, but the question doesn't count as
        // correct and 1006 is not sent.
        assertEquals(50, progress.getScore());
        assertEquals(0, progress.getCorrectCount());
        assertEquals(Collections.emptyList(), lesson.results);
        assertTrue(sounds().wasResourcePlayed(R.raw.ocs_wrong));
    }

    @Test
    public void aFillInWithItsLastBlankLeftEmptyIsGradedWrong() throws Exception {
        PageLayout page = lesson.show(2);
        PagesLesson.all(page, AnswerEditText.class).get(0).setText("cat");
        page.findViewById(R.id.btnSumbit).performClick();
        // The empty second blank still gets its place after the '|', so the answer is "cat|" and
        // only the first blank's 50 points count.
        assertEquals("cat|", progress.getAnswer("q2"));
        assertEquals(50, progress.getScore());
        assertEquals(0, progress.getCorrectCount());
        assertEquals(Collections.emptyList(), lesson.results);
        assertTrue(sounds().wasResourcePlayed(R.raw.ocs_wrong));
    }

    @Test
    public void theQuestionPictureOpensFullScreen() throws Exception {
        // Tapping the picture container opens an ImageDialog as the latest dialog.
        lesson.tap(lesson.show(2).findViewById(R.id.imgContainer), 1);
        ImageDialog dialog = (ImageDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The image's drawable is checked only after layout() has run the pending main-looper
        // work.
        lesson.layout();
        assertNotNull(((android.widget.ImageView) dialog.findViewById(R.id.image)).getDrawable());
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anUnsupportedQuestionIsPassedOnce() throws Exception {
        // Each click reports 1006 with data [0], but the score and the correct count grow only
        // once, on the first click.
        View pass = lesson.show(3).findViewById(R.id.btn_pass_page);
        pass.performClick();
        pass.performClick();
        assertEquals(100, progress.getScore());
        assertEquals(1, progress.getCorrectCount());
        assertEquals(Arrays.asList("1006 [0]", "1006 [0]"), lesson.results);
    }

    private static ShadowSoundPool sounds() throws Exception {
        // Reads the private field by reflection and wraps the pool in its Robolectric shadow,
        // which records the raw resources that were played.
        return shadowOf((SoundPool) PagesLesson.field(OCSPlayerModel.getInstance(), "soundPool"));
    }
}
