/*
 * Checks the element views on the first page of the test lesson, opened through PagesLesson before
 * each test and closed after it. The tests cover the spans and fonts of text views and a picture
 * that loads once its file appears or opens its link when tapped. Audio elements that pause the
 * lesson and stop one another are covered too. So are an inline video that moves its render view
 * into a full-screen dialog and back, and a video mark that shows the player once a Player is
 * reported prepared.
 */
package com.quavivik.ocs.playv5.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.quavivik.htmlparse.HtmlParseManager;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.FontInfo;
import com.quavivik.ocs.playv5.media.OCSVideoView;
import com.quavivik.ocs.playv5.media.Player;
import com.quavivik.ocs.playv5.observer.FontEventBus;
import com.quavivik.ocs.playv5.observer.PlayerDispatcher;
import com.quavivik.ocs.playv5.ui.element.AudioElementView;
import com.quavivik.ocs.playv5.ui.element.EffectTextElementView;
import com.quavivik.ocs.playv5.ui.element.ImageElementView;
import com.quavivik.ocs.playv5.ui.element.TextElementView;
import com.quavivik.ocs.playv5.ui.element.VideoElementView;
import com.quavivik.ocs.playv5.ui.element.VideoElementView2;
import com.quavivik.ocs.playv5.ui.page.PageLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The element views of the first page of the test lesson ocs/pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ElementsTest {

    private PagesLesson lesson;
    private PageLayout page;

    @Before
    public void open() throws Exception {
        lesson = new PagesLesson();
        page = lesson.page();
    }

    @After
    public void close() throws Exception {
        lesson.close();
    }

    @Test
    public void textsShowTheirHtmlWithTheUserAndTheDownloadedFont() throws Exception {
        // The first effect text holds the HTML with the user's name put into it.
        EffectTextElementView text = PagesLesson.all(page, EffectTextElementView.class).get(0);
        Spanned shown = (Spanned) text.getText();
        assertEquals("Hello Xiao Ming, welcome", shown.toString());
        // Span ranges index into the shown text: characters 0 to 5 carry the colour and size, and
        // characters 18 to 24 carry the bold style.
        assertEquals(0xFF1565C0, shown.getSpans(0, 5, ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(28, shown.getSpans(0, 5, AbsoluteSizeSpan.class)[0].getSize());
        assertEquals(Typeface.BOLD, shown.getSpans(18, 24, StyleSpan.class)[0].getStyle());
        // Before any font arrives, the typeface span exists but holds no typeface.
        assertNull(shown.getSpans(0, 5, TypefaceSpan.class)[0].getTypeface());

        // Uses a TTF shipped in the Robolectric native runtime's font directory as the font of the
        // lesson.
        File font = new File(System.getProperty("robolectric.nativeruntime.fontdir"), "NotoSerif-Regular.ttf");
        HtmlParseManager.getInstance().getConfig().getFontMap().registerFont("Serif", font.getPath());
        // Announcing the download through FontEventBus makes the text view apply the newly mapped
        // typeface to its existing span.
        FontEventBus.getInstance().notifyFontDownloaded(new FontInfo("f1", "ttf", "Serif", "serif.ttf"), font.getPath());
        assertNotNull(((Spanned) text.getText()).getSpans(0, 5, TypefaceSpan.class)[0].getTypeface());

        TextElementView area = PagesLesson.all(page, TextElementView.class).get(0);
        assertEquals("A plain text area", area.getText().toString());
        // The plain text area keeps its centred gravity and 4 units of extra line spacing from the
        // element's data.
        assertEquals(Gravity.CENTER, area.getGravity());
        assertEquals(4f, area.getLineSpacingExtra(), 0);
    }

    @Test
    public void aPictureThatFailedLoadsAgainWhenItsMarkIsTapped() throws Exception {
        // The second picture points at missing.png, which does not exist at first, so drawing
        // leaves it without a drawable.
        File missing = new File(PagesLesson.folder(), "missing.png");
        ImageElementView picture = PagesLesson.all(page, ImageElementView.class).get(1);
        lesson.draw();
        assertNull(picture.getDrawable());
        try {
            Files.copy(new File(PagesLesson.folder(), "pic.png").toPath(), missing.toPath());
            // Once the file exists, tapping the failed picture loads it again; the layout pass
            // that follows lets the drawable be checked.
            lesson.tap(picture, 1);
            lesson.layout();
            assertNotNull(picture.getDrawable());
        } finally {
            // Deleting the copy keeps the picture missing for later runs.
            missing.delete();
        }

        // The first picture has a link, so its tap starts an ACTION_VIEW intent for that URL.
        lesson.tap(PagesLesson.all(page, ImageElementView.class).get(0), 1);
        Intent link = shadowOf(lesson.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://example.com/picture", link.getDataString());
    }

    @Test
    public void anAudioElementPlaysAloneAndPausesTheLesson() throws Exception {
        AudioElementView expanded = PagesLesson.all(page, AudioElementView.class).get(0);
        AudioElementView mini = PagesLesson.all(page, AudioElementView.class).get(1);
        // Clears the commands gathered so far, so the next check sees only what the tap sent.
        lesson.commands();
        lesson.tap(expanded.findViewById(R.id.btn_audioview_play), 1);
        assertTrue(expanded.isPlaying());
        assertTrue(expanded.findViewById(R.id.btn_audioview_play).isSelected());
        // Starting an element's audio pauses the lesson with a PLAY_PAUSE command.
        assertTrue(lesson.commands().contains("PLAY_PAUSE"));

        lesson.tap(mini, 1);
        assertTrue(mini.isPlaying());
        // Starting the mini audio stops the expanded one, so only one element plays at a time.
        assertFalse(expanded.isPlaying());
        // While playing, the mini element shows an AnimationDrawable in its first child.
        assertTrue(((ImageView) mini.getChildAt(0)).getDrawable() instanceof AnimationDrawable);
        lesson.tap(mini, 1);
        assertFalse(mini.isPlaying());
    }

    @Test
    public void anInlineVideoPlaysAndOpensFullScreen() throws Exception {
        // Gives the clip 6000 ms of simulated media so the inline player can prepare and play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PagesLesson.folder() + "/clip.mp4"), new ShadowMediaPlayer.MediaInfo(6000, 0));
        VideoElementView2 video = PagesLesson.all(page, VideoElementView2.class).get(0);
        lesson.tap(video, 1);
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, video.findViewById(R.id.btnPlay).getVisibility());

        // A second tap on a playing video opens the full-screen VideoDialog.
        lesson.tap(video, 1);
        VideoDialog dialog = (VideoDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The render view inside the dialog's container is kept to check where it ends up after
        // closing.
        View render = ((android.view.ViewGroup) dialog.findViewById(R.id.container)).getChildAt(0);
        dialog.findViewById(R.id.btn_play).performClick();
        // The dialog's play button pauses the element's video.
        assertFalse(video.isPlaying());
        dialog.findViewById(R.id.iv_close).performClick();
        lesson.layout();
        // Closing the dialog moves the same render view back into the element's videoContainer.
        assertEquals(render.getParent(), video.findViewById(R.id.videoContainer));
    }

    @Test
    public void theVideoMarkShowsThePlayerOnceItsMediaIsPrepared() throws Exception {
        VideoElementView mark = PagesLesson.all(page, VideoElementView.class).get(0);
        OCSVideoView host = PagesLesson.all(mark, OCSVideoView.class).get(0);
        assertEquals(View.GONE, host.getVisibility());
        final List<String> calls = new ArrayList<>();
        // A proxy Player that records each method name and returns 0, false or null.
        Player player = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[]{Player.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    return method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null;
                });
        // A prepared player reported through PlayerDispatcher makes the mark show its OCSVideoView
        // and hand it a display.
        PlayerDispatcher.getInstance().notifyMediaPrepared(player);
        assertEquals(View.VISIBLE, host.getVisibility());
        assertTrue(calls.toString(), calls.contains("setDisplay"));
    }
}
