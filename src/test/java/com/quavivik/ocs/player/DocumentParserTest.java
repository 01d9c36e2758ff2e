package com.quavivik.ocs.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.quavivik.ocs.player.djinni.AudioType;
import com.quavivik.ocs.player.djinni.EffectActionType;
import com.quavivik.ocs.player.djinni.EffectDirectionType;
import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.EffectTextTypeMode;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.MediaType;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.PageType;
import com.quavivik.ocs.player.djinni.QuestionItemTypeName;
import com.quavivik.ocs.player.djinni.TriggerAction;
import com.quavivik.ocs.player.djinni.TriggerActionType;
import com.quavivik.ocs.player.djinni.WbElementInfo;
import com.quavivik.ocs.player.djinni.XmlVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/** The lesson parser behind DocumentParser, on the lessons in src/test/resources/ocs and the stand-in server's v5 lesson. */
@RunWith(RobolectricTestRunner.class)
public class DocumentParserTest {

    static String lessonFolder(String name) {
        return new File(DocumentParserTest.class.getResource("/ocs/" + name).getFile()).getPath();
    }

    @Test
    public void aV3LessonFolderGivesItsPagesElementsAndQuestionInOneStory() {
        LessonInfo lesson = DocumentParser.parseLesson(lessonFolder("lesson-v3"), "index.xml");

        assertEquals(XmlVersion.THIRD, lesson.getLessonXmlVersion());
        assertEquals(MediaType.AUDIO, lesson.getLessonMediaType());
        assertEquals("3001", lesson.getLessonId());
        // the pages sit in the start story, the list the model reads them from and appends to
        assertSame(lesson.getPageList(), lesson.getStoryInfoMap().get(lesson.getStartStoryId()).getPageList());
        assertEquals(3, lesson.getPageList().size());

        PageInfo first = lesson.getPageList().get(0);
        assertEquals(PageType.NORMAL, first.getType());
        assertEquals(10.0, first.getEndTime(), 0);
        assertEquals("bg1.png", first.getBackground().getUrl());
        ArrayList<LayoutAttributes> layouts = first.getElementAttributesListInfo();
        assertEquals("txt pic audio timer", layouts.get(0).getRepresentedElementKind() + " " + layouts.get(1).getRepresentedElementKind()
                + " " + layouts.get(2).getRepresentedElementKind() + " " + layouts.get(3).getRepresentedElementKind());
        assertEquals(3, layouts.get(3).getIndexpath().getZindex());
        assertTrue(first.getTxtElementListInfo().get(0).getContent().contains("Hello {user}"));
        EffectInfo fadeIn = layouts.get(0).getEffects().get(0);
        assertEquals(0, fadeIn.getType());
        assertEquals(2, fadeIn.getEffectValue());
        assertEquals(1.5, fadeIn.getTriggerTime(), 0);
        assertEquals(AudioType.MIN, first.getAudioElementListInfo().get(0).getMode());
        assertEquals(5.0, first.getTimerListInfo().get(0).getCountDown(), 0);
        assertTrue(first.getVideoElementListInfo().isEmpty());

        PageInfo quiz = lesson.getPageList().get(1);
        assertEquals(PageType.QUESTION, quiz.getType());
        assertEquals(1, quiz.getQuestionEleInfo().getMode());
        assertEquals("2", quiz.getQuestionEleInfo().getAnswer());
        assertEquals("Hi", quiz.getQuestionEleInfo().getQuestionItemsMap().get(QuestionItemTypeName.TXT_OPTION).get(1).getContentOrUrl());
    }

    @Test
    public void theLegacyParserReadsAV4VideoLessonWithAFillInQuestion() {
        LessonInfo lesson = LegacyXmlParser.parseLesson(lessonFolder("lesson-v4"), "index.xml");

        assertEquals(XmlVersion.FOURTH, lesson.getLessonXmlVersion());
        assertEquals(MediaType.VIDEO, lesson.getLessonMediaType());
        assertTrue(lesson.getPageList().get(0).getVideoElementListInfo().get(0).getIsMainMedia());
        assertEquals("am|are/re", lesson.getPageList().get(1).getQuestionEleInfo().getAnswer());
    }

    @Test
    public void aV5SourceGivesStoriesFontsPrimaryEffectsTriggersAndExtendPages() throws Exception {
        String xml = new String(Files.readAllBytes(Paths.get("stubs/server/ocs/courseware-5001.xml")), StandardCharsets.UTF_8);
        LessonInfo lesson = DocumentParser.parseLessonSource(xml);

        assertEquals(XmlVersion.FIFTH, lesson.getLessonXmlVersion());
        assertEquals(MediaType.OCS5, lesson.getLessonMediaType());
        assertEquals(1280f, lesson.getStyle().getWidth(), 0);
        assertEquals("fonts/serif.ttf", lesson.getFontList().get(0).getUrl());
        assertEquals(20.0, lesson.getPrimaryList().get(0).getControllerList().get(0).getEndTime(), 0);
        assertEquals("s1", lesson.getStartStoryId());
        assertEquals(PageType.INTRO, lesson.getStoryInfoMap().get("s2").getPageList().get(0).getType());

        PageInfo page = lesson.getPageList().get(0);
        assertEquals("wb1.json", page.getWhiteboardUrl());
        ArrayList<EffectInfo> effects = page.getElementAttributesListInfo().get(0).getEffects();
        assertEquals(EffectActionType.TEXT_COLOR, effects.get(0).getAction());
        assertEquals(EffectTextTypeMode.BY_WORD, effects.get(0).getTextInfo().getMode());
        assertEquals(EffectDirectionType.LEFT, effects.get(1).getDirection());
        assertEquals(50, effects.get(1).getMove().getPoints().get(1).getX());
        TriggerAction goTo = page.getElementAttributesListInfo().get(1).getTriggers().get(0).getActionList().get(0);
        assertEquals(TriggerActionType.GO_TO_STORY, goTo.getActionType());
        assertEquals("s2", goTo.getStoryId());
        assertFalse(page.getElementAttributesListInfo().get(1).getTriggers().get(0).getActionList().get(1).getVisible());
        assertEquals("More colours", page.getExtendPageMapInfo().get("x1").get(0).getTxtElementListInfo().get(0).getContent());
    }

    @Test
    public void whiteboardAndLaserFilesAreReadFromTheLessonFolder() {
        ArrayList<WbElementInfo> board = DocumentParser.parseWhiteboardElements(lessonFolder("lesson-v5"), "wb1.json");
        assertEquals(2, board.size());
        assertEquals(0xFFFF0000, board.get(0).getColor());
        assertEquals(9.0, board.get(1).getEraseTime(), 0);
        assertEquals("Note", board.get(1).getText());

        ArrayList<WbElementInfo> laser = DocumentParser.parseLaserElements(lessonFolder("lesson-v5"), "wb1.json");
        assertEquals(1, laser.size());
        assertEquals("10,10 40,40", laser.get(0).getPoints());
    }

    @Test
    public void unreadableOrBrokenLessonsGiveNull() {
        assertNull(DocumentParser.parseLesson(lessonFolder("lesson-v3"), "missing.xml"));
        assertNull(DocumentParser.parseLessonSource("<lesson><version>3</version><page"));
        assertNull(DocumentParser.parseLessonSource("<lesson><version>9</version></lesson>"));
        assertNull(DocumentParser.parseLessonSource("<lesson><version>3</version><page type=\"100\"/></lesson>"));
        assertNull(DocumentParser.parseWhiteboardElements(lessonFolder("lesson-v5"), "missing.json"));
    }
}
