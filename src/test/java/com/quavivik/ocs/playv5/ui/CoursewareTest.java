/*
 * Robolectric tests with native graphics that drive the v5 courseware pager on a lesson fixture.
 * Each test gets its own lesson, built in open and released in close. Tests feed events through
 * the PlayerDispatcher and ItemDispatcher singletons or simulated swipes and taps. They then check
 * element views, rendered pixels, toasts, dialogs, story history and the recorded commands and
 * results. The draw and count helpers render a view into an ARGB_8888 bitmap and count pixels of
 * one exact colour.
 */
package com.quavivik.ocs.playv5.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.ui.QuestionAlertDialog;
import com.quavivik.ocs.playv5.core.StoryHistoryManager;
import com.quavivik.ocs.playv5.observer.ItemDispatcher;
import com.quavivik.ocs.playv5.observer.PlayerDispatcher;
import com.quavivik.ocs.playv5.ui.element.AudioElementView;
import com.quavivik.ocs.playv5.ui.element.ChoiceItemView;
import com.quavivik.ocs.playv5.ui.element.EffectTextElementView;
import com.quavivik.ocs.playv5.ui.element.GroupElementView;
import com.quavivik.ocs.playv5.ui.element.ImageElementView;
import com.quavivik.ocs.playv5.ui.element.TextElementView;
import com.quavivik.ocs.playv5.ui.element.VideoElementView;
import com.quavivik.ocs.playv5.ui.element.VideoElementView2;
import com.quavivik.ocs.playv5.ui.element.WhiteboardView;
import com.quavivik.ocs.playv5.ui.page.PageLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.Arrays;

/** The courseware pager of the v5 player on the test lesson ocs/pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoursewareTest {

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
    public void thePagesAppearWithEveryElementKindOnceTheMediaIsPrepared() throws Exception {
        // The progress is reported before the screen is drawn, so the rendered frame and the
        // element counts reflect the page at that player position.
        PlayerDispatcher.getInstance().notifyPageProgress(3000, 10000);
        Bitmap screen = lesson.draw();
        // The PNG is written under target, so that directory must exist; otherwise
        // FileOutputStream throws FileNotFoundException and the test fails before any assertion.
        try (FileOutputStream out = new FileOutputStream("target/ocs-pages-lesson.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(5, lesson.pager().b().getCount());
        PageLayout page = lesson.page();
        assertEquals(1, PagesLesson.all(page, EffectTextElementView.class).size());
        assertEquals(1, PagesLesson.all(page, TextElementView.class).size());
        assertEquals(11, PagesLesson.all(page, ImageElementView.class).size());
        assertEquals(2, PagesLesson.all(page, AudioElementView.class).size());
        assertEquals(1, PagesLesson.all(page, VideoElementView2.class).size());
        assertEquals(1, PagesLesson.all(page, VideoElementView.class).size());
        GroupElementView group = PagesLesson.all(page, GroupElementView.class).get(0);
        assertTrue(group.getChildAt(0) instanceof ImageElementView);
        assertEquals("Hello Xiao Ming, welcome", PagesLesson.all(page, EffectTextElementView.class).get(0).getText().toString());
        // getPixel returns a packed ARGB int, so the expected values carry the full alpha byte and
        // must match exactly.
        assertEquals(0xFFFFF3E0, screen.getPixel(950, 600));
        assertEquals(0xFFFFB300, screen.getPixel(950, 30));
        WhiteboardView board = PagesLesson.all(page, WhiteboardView.class).get(0);
        // The whiteboard is rendered on its own at its own size, so its strokes are counted apart
        // from the rest of the screen; each of the two stroke colours must cover more than 100
        // pixels.
        Bitmap drawn = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(drawn));
        assertTrue(count(drawn, 0xFF1E88E5) > 100 && count(drawn, 0xFFE53935) > 100);
    }

    @Test
    public void forwardPagingWaitsForTheCurrentQuestion() throws Exception {
        lesson.show(1);
        // In this test a swipe of -300 is the forward attempt and 300 goes back, as the later
        // assertions show.
        lesson.swipe(-300);
        assertEquals(1, lesson.pager().c());
        assertEquals(lesson.activity.getString(R.string.ocs_tip_answer), ShadowToast.getTextOfLatestToast());
        lesson.courseware.gotoPage(2, true);
        // Yields -1 when there is no page, so a missing page fails the assertion instead of
        // throwing; gotoPage with true must leave the pager where it was while the question is
        // unanswered.
        assertEquals(1, lesson.page() == null ? -1 : lesson.pager().c());

        // Tapping the choice item at index 1 answers the question, after which the same forward
        // swipe goes through and the model's page index agrees with the pager.
        lesson.tap(PagesLesson.all(lesson.page(), ChoiceItemView.class).get(1), 1);
        lesson.swipe(-300);
        assertEquals(2, lesson.pager().c());
        assertEquals(2, OCSPlayerModel.getInstance().getCurrentPageIndex());
        lesson.swipe(300);
        assertEquals(1, lesson.pager().c());
    }

    @Test
    public void swipingBackFromTheFirstPageLeavesTheStory() throws Exception {
        // Tapping the bStory element raises the story history to 2; the back swipe from the first
        // page then drops it to 1, and two identical results are recorded.
        lesson.tap(lesson.element("bStory", View.class), 1);
        assertEquals(2, StoryHistoryManager.getInstance().getHistoryCount());
        lesson.swipe(300);
        assertEquals(1, StoryHistoryManager.getInstance().getHistoryCount());
        assertEquals(Arrays.asList("1011", "1011"), lesson.results);
    }

    @Test
    public void theLaserPenFollowsThePlayer() throws Exception {
        PlayerDispatcher.getInstance().notifyPageProgress(2000, 10000);
        lesson.layout();
        // The child at index 1 is the whiteboard checked here; red pixels must appear at 2000 of
        // 10000 and be gone at 5000.
        WhiteboardView laser = (WhiteboardView) lesson.courseware.getChildAt(1);
        assertTrue(count(draw(laser), 0xFFFF0000) > 0);
        PlayerDispatcher.getInstance().notifyPageProgress(5000, 10000);
        lesson.layout();
        assertEquals(0, count(draw(laser), 0xFFFF0000));

        // The media connecting again loads a new pen in place of the old one.
        PlayerDispatcher.getInstance().notifyMediaConnecting(null);
        lesson.layout();
        // The child count stays at 2, so the new pen replaces the old one rather than being added
        // beside it.
        assertEquals(2, lesson.courseware.getChildCount());
    }

    @Test
    public void theEndOfTheItemOffersTheQuestions() throws Exception {
        ItemDispatcher.getInstance().notifyItemEnd();
        QuestionAlertDialog prompt = (QuestionAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // The result is dropped here; the assertion after the click expects PLAY_START as the only
        // command.
        lesson.commands();
        ((Button) prompt.findViewById(R.id.right_button)).performClick();
        assertEquals(Arrays.asList("PLAY_START"), lesson.commands());
        assertEquals(0, lesson.pager().c());

        // The second item end is answered through the same prompt reference, and the left button
        // moves the pager on instead of restarting.
        ItemDispatcher.getInstance().notifyItemEnd();
        ((Button) prompt.findViewById(R.id.left_button)).performClick();
        lesson.layout();
        assertEquals(1, lesson.pager().c());
    }

    /**
     * Bitmap.createBitmap throws IllegalArgumentException for a zero width or height, so the view
     * must already be laid out.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Visits every pixel, width times height getPixel calls, and counts only exact matches, alpha
     * included; a 10 by 10 bitmap of one colour gives 100.
     */
    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                n += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }
}
