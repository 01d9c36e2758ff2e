/*
 * Checks PlayProgress against a lesson parsed from the LESSON string rather than from files: four
 * pages, with questions q1 and q2 at page indexes 1 and 3. load() sets up the OCSPlayerModel
 * singleton with one item that may carry saved play data and requires init() to return 0. Only
 * then does it load the progress, so gating and scores are computed from the parsed pages and the
 * saved data. tearDown releases the progress before the model, so each test's load() sets both up
 * again.
 */
package com.quavivik.ocs.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavivik.OcsConfig;
import com.quavivik.framework.app.RunTimeManager;
import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.player.DocumentParser;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.entity.OCSUserPlayDataDto;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Study progress and question gating on a lesson of four pages, questions q1 (page 1) and q2 (page 3). */
@RunWith(RobolectricTestRunner.class)
public class PlayProgressTest {

    /**
     * Page numbers count from 1 but the indexes used below count from 0: q1 (answer "1") is at
     * index 1 and q2 (answer "2") at index 3.
     */
    private static final String LESSON = "<lesson><version>3</version><mediaType>3</mediaType>"
            + "<page type=\"0\" number=\"1\" start=\"0\" end=\"10\"/>"
            + "<page type=\"100\" number=\"2\" start=\"10\" end=\"20\"><question id=\"q1\" mode=\"1\" answer=\"1\"/></page>"
            + "<page type=\"0\" number=\"3\" start=\"20\" end=\"30\"/>"
            + "<page type=\"100\" number=\"4\" start=\"30\" end=\"40\"><question id=\"q2\" mode=\"1\" answer=\"2\"/></page>"
            + "</lesson>";

    private PlayProgress progress;

    /** The lesson in the model as a player sets it up, with the play data saved before. */
    private void load(OCSUserPlayDataDto saved) {
        RunTimeManager.instance().registerComponent(OcsConfig.class, OcsConfig.getInstance());
        // The item has an empty media path; only its saved play data matters to these tests.
        OCSItemEntity item = new OCSItemEntity(3100, "Quiz", 301, "class", "", "10001", "Xiao Ming", "token-10001");
        item.mUserPlayData = saved;
        OCSPlayerModel.getInstance().setItems(Collections.singletonList(item));
        OCSPlayerModel.getInstance().setLessonInfo(DocumentParser.parseLessonSource(LESSON));
        assertEquals(0, OCSPlayerModel.getInstance().init());
        progress = PlayProgress.getInstance();
        progress.load();
    }

    @After
    public void tearDown() {
        PlayProgress.getInstance().release();
        OCSPlayerModel.getInstance().release();
    }

    @Test
    public void pagesFromTheFirstUnansweredQuestionOnAreGated() {
        load(null);
        // With nothing answered, index 0 plays, while index 1 (q1's own page) and every later
        // index are gated.
        assertTrue(progress.isPlayableAt(0));
        assertFalse(progress.isPlayableAt(1));
        assertFalse(progress.isPlayableAt(2));
        OCSPlayerModel.getInstance().setCurrentPageIndex(1);
        assertFalse(progress.canPlayCurrent());

        // Answering q1 opens indexes 1 and 2, and index 3 stays gated behind the unanswered q2.
        progress.putAnswer("q1", "1");
        assertTrue(progress.isPlayableAt(1));
        assertTrue(progress.isPlayableAt(2));
        assertFalse(progress.isPlayableAt(3));
        assertFalse(progress.isAllAnswered());

        progress.putAnswer("q2", "2");
        // With both questions answered there is no next question, which is given as -1.
        assertEquals(-1, progress.findNextQuestionIndex());
        assertTrue(progress.isAllAnswered());
    }

    @Test
    public void aSavedAnswerToALaterQuestionLeavesAnEarlierOneGated() {
        OCSUserPlayDataDto saved = new OCSUserPlayDataDto();
        // Saved data holds only q2's answer as JSON, with its 100 points and one correct answer,
        // and the progress restores all three.
        saved.setUserAnswer("{\"q2\":\"2\"}");
        saved.setUserScore(100);
        saved.setCorrectQuestionCount(1);
        load(saved);

        // q1 at index 1 is still the next question, so index 2 is gated. Index 3 plays because its
        // own question is already answered.
        assertEquals(1, progress.findNextQuestionIndex());
        assertFalse(progress.isPlayableAt(2));
        assertTrue(progress.isPlayableAt(3));
        assertEquals(100, progress.getScore());
        assertEquals(1, progress.getCorrectCount());
    }

    @Test
    public void theScoreGivesPercentStarsAndAPassFromEightyPercent() {
        load(null);
        // Two questions give a total of 200. 100 points is 50%, or 5 stars and no pass; 160 points
        // is 80%, or 8 stars and a pass.
        assertEquals(200, progress.getTotalScore());
        progress.addScore(100);
        assertEquals(50, progress.getScorePercent());
        assertEquals(5, progress.getStars());
        assertFalse(progress.isPassed());

        progress.addScore(60);
        assertEquals(80, progress.getScorePercent());
        assertEquals(8, progress.getStars());
        assertTrue(progress.isPassed());
    }
}
