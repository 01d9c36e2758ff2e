/*
 * Drives the summary at page index 4 of the PagesLesson lesson in three states: unfinished, fully
 * answered, and a lesson type with no questions. State is set through the shared singletons (a
 * PlayProgress answer, the OCSPlayerModel study time or the current item's type) or by answering
 * the question pages first. Results are read from the summary's views, the recorded callback codes
 * and the latest toast.
 */
package com.quavivik.ocs.playv5.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.ui.RatingBarView;
import com.quavivik.ocs.playv5.ui.element.AnswerEditText;
import com.quavivik.ocs.playv5.ui.element.ChoiceItemView;
import com.quavivik.ocs.playv5.ui.element.SummaryView;
import com.quavivik.ocs.playv5.ui.page.PageLayout;
import com.quavivik.ocs.progress.PlayProgress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The summary page of the test lesson ocs/pages in its three layouts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SummaryTest {

    private PagesLesson lesson;

    @Before
    public void open() throws Exception {
        lesson = new PagesLesson();
    }

    @After
    public void close() throws Exception {
        lesson.close();
    }

    @Test
    public void anUnfinishedLessonOffersToStudyAgain() throws Exception {
        // Only q1 is answered and 40 is set as the study time, so the summary shows the restudy
        // layout.
        PlayProgress.getInstance().putAnswer("q1", "1");
        OCSPlayerModel.getInstance().setStudyTime(40);
        lesson.show(4).findViewById(R.id.btnReStudy).performClick();
        // Restudy reports 1010 and resets both the stored answer and the study time to nothing.
        assertEquals(Arrays.asList("1010"), lesson.results);
        assertFalse(PlayProgress.getInstance().isAnswered("q1"));
        assertEquals(0, OCSPlayerModel.getInstance().getStudyTime());
    }

    @Test
    public void aFinishedLessonShowsItsScoreAndTakesOneRating() throws Exception {
        // Answers all three questions: the right option (100 points), one blank of two (50) and
        // the pass (100). The results are cleared afterwards so only the summary's codes remain.
        lesson.tap(PagesLesson.all(lesson.show(1), ChoiceItemView.class).get(1), 1);
        PageLayout fill = lesson.show(2);
        List<AnswerEditText> blanks = PagesLesson.all(fill, AnswerEditText.class);
        blanks.get(0).setText("cat");
        blanks.get(1).setText("fish");
        fill.findViewById(R.id.btnSumbit).performClick();
        lesson.show(3).findViewById(R.id.btn_pass_page).performClick();
        lesson.results.clear();

        PageLayout page = lesson.show(4);
        // The 250 points of the three questions show as 83%, and the score 8 is that percent's
        // tens digit.
        assertEquals("83%", ((TextView) page.findViewById(R.id.tv_summarypage_rate)).getText().toString());
        assertEquals("8", ((TextView) page.findViewById(R.id.tv_summarypage_score)).getText().toString());
        RatingBarView content = page.findViewById(R.id.rb_content_player);
        // 1004 arrives as the summary is shown, as the last test sees without any tap. Submitting
        // then adds 1007 with three rating values, one of them set by this tap at the content
        // bar's centre.
        lesson.tap(content, 1);
        Button submit = page.findViewById(R.id.btn_submit_player);
        submit.performClick();
        assertEquals(Arrays.asList("1004", "1007 [5, 3, 5]"), lesson.results);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // After the submit the button stays disabled, so the rating can't be sent twice from this
        // view.
        assertFalse(submit.isEnabled());

        // A fresh SummaryView, refreshed from the same progress, hides the rating row because a
        // rating was already sent.
        SummaryView again = new SummaryView(lesson.activity, lesson.callback);
        again.refresh();
        assertEquals(View.GONE, again.findViewById(R.id.ll_summaryPage_rating).getVisibility());
    }

    @Test
    public void aLessonWithoutQuestionsShowsTheFullScore() throws Exception {
        // Setting the current item's type to 1 before the page is shown gives the no-question
        // layout: the full score 10 and the done image.
        OCSPlayerModel.getInstance().getCurrentItem().mLessonType = 1;
        PageLayout page = lesson.show(4);
        assertEquals("10", ((TextView) page.findViewById(R.id.tv_summarypage_score)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_summarypage_cccat_done).getVisibility());
        assertTrue(lesson.results.contains("1004"));
    }
}
