/*
 * Builds the pages of a parsed v4 lesson as PageView objects inside a Robolectric activity and
 * drives their question, summary, media, text, pager, whiteboard and bitmap code. setUp registers
 * and opens the lesson, parses its index.xml into the OCSPlayerModel singleton and loads
 * PlayProgress. It also points the static PageView command listener at this test's list, so every
 * page built afterwards reports into commands. Answers and scores live in the PlayProgress
 * singleton, which tests release and load again before a second attempt; tearDown releases both
 * singletons.
 */
package com.quavivik.ocs.player.ui.ele;

import static com.quavivik.ocs.playv5.ui.PagesLesson.all;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.activity.LegacyLesson;
import com.quavivik.ocs.player.adapter.OCSPagerAdapter;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.WbElementInfo;
import com.quavivik.ocs.player.element.ElementGroup;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.layout.PageView;
import com.quavivik.ocs.player.ui.OcsUiCallback;
import com.quavivik.ocs.player.util.BitmapUtils;
import com.quavivik.ocs.progress.PlayProgress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The pages of the made v4 lesson, built as the pager builds them, and their elements. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class PageElementsTest {

    /**
     * Every command a page sends, kept as text; tests compare the whole list, which checks both
     * what was sent and that nothing else was.
     */
    private final List<String> commands = new ArrayList<>();
    /**
     * Formats a command as its code, then its params array if any, then the simple class name of
     * its object if any: command 1006 with params {0} becomes 1006[0], and 1009 with a
     * LinearLayout becomes 1009 LinearLayout.
     */
    private final OcsUiCallback.CommandListener listener = (command, params, obj) ->
            commands.add(command + (params == null ? "" : java.util.Arrays.toString(params)) + (obj == null ? "" : " " + obj.getClass().getSimpleName()));
    private Activity activity;
    private OCSItemEntity item;

    @Before
    public void setUp() throws Exception {
        LegacyLesson.registerOcs();
        item = LegacyLesson.item(4201, "Greetings");
        LegacyLesson.open(item);
        // initFromXml returns 0 on success, and everything after this needs the parsed pages.
        assertEquals(0, OCSPlayerModel.getInstance().initFromXml(item.mMediaPath, "index.xml"));
        PlayProgress.getInstance().load();
        OCSPlayerModel.getInstance().setCallback(new ElementGroup());
        // The listener is static on PageView, so it is set again for each test instance to collect
        // into that instance's own list.
        PageView.setCommandListener(listener);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        PlayProgress.getInstance().release();
        OCSPlayerModel.getInstance().release();
    }

    private PageView page(int index) {
        // Each call builds a fresh PageView for the page and replaces the activity's content with
        // it, so only the latest page is shown.
        PageView page = new PageView(activity, OCSPlayerModel.getInstance().getPage(index));
        activity.setContentView(page);
        return page;
    }

    private static void tap(View view) {
        // A down at 0 ms and an up at 50 ms at (1,1) make one short tap; the 400 ms idle
        // afterwards lets main-looper work posted by the tap run before the test checks.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
    }

    @Test
    public void aWrongPickMarksTheRightOptionAndAnalysisACorrectOneScoresAndMovesOn() {
        View question = page(1);
        List<ChoiceQuestionItem> options = all(question, ChoiceQuestionItem.class);
        assertEquals(2, options.size());
        ((View) options.get(0).getAnswerView().getParent()).performClick();
        assertEquals(View.VISIBLE, options.get(1).getRightMarkView().getVisibility());
        assertEquals(View.VISIBLE, question.findViewById(R.id.analysisLayout).getVisibility());
        assertEquals("0", PlayProgress.getInstance().getAnswer("q1"));
        assertEquals(0, PlayProgress.getInstance().getScore());
        assertEquals(Collections.emptyList(), commands);

        // PlayProgress is released and loaded again before a freshly built page is answered; the
        // right pick then scores 100 and sends 1006 once.
        PlayProgress.getInstance().release();
        PlayProgress.getInstance().load();
        options = all(page(1), ChoiceQuestionItem.class);
        ((View) options.get(1).getAnswerView().getParent()).performClick();
        assertEquals(100, PlayProgress.getInstance().getScore());
        assertEquals("[1006]", commands.toString());
    }

    @Test
    public void aFillInIsGradedPerBlankAndAnEmptyBlankIsWrong() {
        View question = page(3);
        List<EditText> blanks = all(question, EditText.class);
        assertEquals(2, blanks.size());
        // Only the first of the two blanks is filled, so half is right: the score is 50 and the
        // answer is stored as am| with an empty second part.
        blanks.get(0).setText("am");
        question.findViewById(R.id.btnSumbit).performClick();
        assertEquals(50, PlayProgress.getInstance().getScore());
        assertEquals("am|", PlayProgress.getInstance().getAnswer("q2"));
        assertEquals(Collections.emptyList(), commands);
        // The right key lists each blank's accepted answers on its own line, with alternatives
        // joined by a slash.
        assertEquals("am\nare/re", ((TextView) question.findViewById(R.id.tv_right_key)).getText().toString());

        PlayProgress.getInstance().release();
        PlayProgress.getInstance().load();
        question = page(3);
        blanks = all(question, EditText.class);
        // AM and re. still count as am and re, so both blanks are right and the score is 100.
        blanks.get(0).setText("AM");
        blanks.get(1).setText("re.");
        question.findViewById(R.id.btnSumbit).performClick();
        assertEquals(100, PlayProgress.getInstance().getScore());
        assertEquals("[1006]", commands.toString());
    }

    @Test
    public void anUnsupportedQuestionIsPassedOnce() {
        QuestionNoSupportView view = new QuestionNoSupportView(activity,
                OCSPlayerModel.getInstance().getPage(1).getQuestionEleInfo(), listener);
        // Passing twice sends 1006[0] each time, but the score stays at 100, so the pass is scored
        // only once.
        view.findViewById(R.id.btn_pass_page).performClick();
        view.findViewById(R.id.btn_pass_page).performClick();
        assertEquals(100, PlayProgress.getInstance().getScore());
        assertEquals("[1006[0], 1006[0]]", commands.toString());
    }

    @Test
    public void theSummarySendsTheThreeRatingsOrOffersToStudyAgain() {
        PageView summary = page(4);
        summary.endOverlays();
        // With no answer recorded the summary offers to study again, and that button sends 1010.
        assertNotNull(summary.findViewById(R.id.btnReStudy));
        summary.findViewById(R.id.btnReStudy).performClick();
        assertEquals("[1010]", commands.toString());

        commands.clear();
        // Two answers, one counted correct, and 100 points: the summary built next sends 1004 as
        // it appears and shows 50%, one correct out of the two questions.
        PlayProgress.getInstance().putAnswer("q1", "1");
        PlayProgress.getInstance().putAnswer("q2", "am|re");
        PlayProgress.getInstance().findNextQuestionIndex();
        PlayProgress.getInstance().incrementCorrectCount();
        PlayProgress.getInstance().addScore(100);
        summary = page(4);
        summary.endOverlays();
        assertEquals("[1004]", commands.toString());
        assertEquals("50%", ((TextView) summary.findViewById(R.id.tv_summarypage_rate)).getText().toString());
        // Submitting sends 1007 with the three ratings 5, 5 and 5 and marks the lesson completed
        // in the model.
        summary.findViewById(R.id.btn_submit_player).performClick();
        assertEquals("[1004, 1007[5, 5, 5]]", commands.toString());
        assertTrue(OCSPlayerModel.getInstance().isLessonCompleted());
    }

    @Test
    public void elementAudioPausesTheOthersAndVideoTellsTheLesson() {
        PageView page = page(0);
        EleAudioView audio = all(page, EleAudioView.class).get(0);
        List<String> states = new ArrayList<>();
        audio.setListener(new ElementContainer.StateListener() {
            public void onStart() { states.add("start"); }
            public void onPause() { states.add("pause"); }
            public void onComplete() { }
        });
        VideoElementView video = all(page, VideoElementView.class).get(0);
        // Measures and lays out the page at 1920 by 1080 so that its views have a size before the
        // video is tapped.
        page.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1920, 1080);

        // Starting the element audio reports start; tapping the video then sends 1005[0], pauses
        // the audio and hides the video's play button.
        audio.findViewById(R.id.ivAudioController).performClick();
        assertEquals("[start]", states.toString());
        tap(video);
        assertEquals("[1005[0]]", commands.toString());
        assertEquals("[start, pause]", states.toString());
        assertEquals(View.INVISIBLE, video.findViewById(R.id.btnPlay).getVisibility());

        VideoMarkView mark = all(page(2), VideoMarkView.class).get(0);
        mark.onMarkClicked();
        // Index 1 is used because the video tap above already put 1005[0] at index 0.
        assertEquals("1009 LinearLayout", commands.get(1));
    }

    @Test
    public void textKeepsItsFormattingAndEveryLinkAndANoteOpensInADialog() throws Exception {
        EleTextView text = all(page(0), EleTextView.class).get(0);
        // The text is filled in after the page is built, so this waits up to 100 rounds of 20 ms,
        // idling the main looper each round, until it appears.
        for (int i = 0; i < 100 && text.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Spanned shown = (Spanned) text.getText();
        assertEquals("Hello Xiao Ming: a note and the site", shown.toString());
        URLSpan[] links = shown.getSpans(0, shown.length(), URLSpan.class);
        assertEquals(2, links.length);
        assertEquals(1, shown.getSpans(0, shown.length(), StyleSpan.class).length);
        // Of the two links, the one whose URL starts with event:note is the note; clicking it
        // opens an AlertDialog that shows the note's text.
        URLSpan note = links[0].getURL().startsWith("event:note") ? links[0] : links[1];
        note.onClick(text);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("A short note", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void thePagerRefreshesTheCurrentPageAndKeepsItWhenAnotherIsDestroyed() {
        // An adapter over five pages of lesson 4201, whose pages are instantiated into a plain
        // FrameLayout.
        OCSPagerAdapter adapter = new OCSPagerAdapter(activity, 5, "4201");
        FrameLayout pager = new FrameLayout(activity);
        Object first = adapter.instantiateItem(pager, 0);
        Object second = adapter.instantiateItem(pager, 1);
        adapter.setPrimaryItem(pager, 0, first);
        // Destroying page 1 while page 0 is primary must leave page 0 as the current page view.
        adapter.destroyItem(pager, 1, second);
        assertEquals(first, adapter.getCurrentPageView());
    }

    @Test
    public void theOldWhiteboardDrawsItsElementsAtTheirTimes() {
        ArrayList<WbElementInfo> elements = new ArrayList<>();
        elements.add(new WbElementInfo(3, (byte) 2, 1.0, 0, "20,20;600,20", Color.RED, 20, "", (byte) 0));
        WhiteboardView board = new WhiteboardView(activity, elements, 0, 0, 630, 495, false);
        board.layout(0, 0, 630, 495);
        // The pixel at (300,20) is still transparent (0) at 500 ms and is red by 1500 ms, so the
        // element is drawn only once its time is reached.
        board.seekTo(500);
        assertEquals(0, drawn(board).getPixel(300, 20));
        board.seekTo(1500);
        assertEquals(Color.RED, drawn(board).getPixel(300, 20));
    }

    private static Bitmap drawn(View view) {
        // The 630 by 495 size matches the board's layout, so the whole board is drawn into a fresh
        // transparent ARGB bitmap.
        Bitmap bitmap = Bitmap.createBitmap(630, 495, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void parsingTheLessonAgainKeepsOneSummaryPageAndNoOldTables() {
        OCSPlayerModel model = OCSPlayerModel.getInstance();
        // setUp already parsed the lesson once, and parsing it again must give the same counts: 5
        // pages over 4 parsed page infos, because the summary page is counted once on top, plus 2
        // questions and 1 timer countdown.
        assertEquals(0, model.initFromXml(item.mMediaPath, "index.xml"));
        assertEquals(5, model.getPageCount());
        assertEquals(4, model.pageInfos.size());
        assertEquals(2, model.getQuestionCount());
        assertEquals(1, model.getTimerCountdowns().size());
    }

    @Test
    public void bitmapsAreSampledDownToTheSizeAsked() throws Exception {
        File file = new File(item.mMediaPath, "big.png");
        Bitmap big = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            big.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A 1600 by 1200 PNG asked for at 200 by 150 comes back 200 wide, an eighth of its width.
        Bitmap decoded = BitmapUtils.decodeSampledFile(file.getPath(), 200, 150);
        assertEquals(200, decoded.getWidth());
    }
}
