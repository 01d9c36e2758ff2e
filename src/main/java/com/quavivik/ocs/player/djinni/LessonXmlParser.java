/*
 * Wraps either a file or an XML string as a SAX input source, and on each getLessonInfo call
 * parses it into a DOM and walks the tree top-down. lesson builds the lesson-level lists and maps,
 * pages and page turn each page element into typed element lists plus one layout per child, and
 * layout, effect and question read the nested parts. Small helpers read direct child elements,
 * trimmed text and typed attributes with fallbacks. Any exception at any depth, from a bad number,
 * an unknown enum name or a schema rule, unwinds to getLessonInfo and becomes null, so a lesson is
 * either read whole or not at all.
 */
package com.quavivik.ocs.player.djinni;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The lesson parser behind {@link XmlDocument#create} and {@link XmlDocument#createWithSource}:
 * reads an index.xml (see lesson-schema.md beside this file) into the records the players read.
 * {@link #getLessonInfo()} is null when the document cannot be read or breaks the schema.
 */
final class LessonXmlParser extends XmlDocument {

    /** The story that v3/v4 lessons (no {@code <story>}) get, so that the story map holds their pages. */
    static final String DEFAULT_STORY_ID = "main";

    /**
     * The constructors only wrap the input; nothing is read until getLessonInfo parses.
     */
    private final InputSource source;

    LessonXmlParser(File file) {
        // The file is passed as a URI system id, so the XML parser opens and reads the file itself
        // during parsing.
        this.source = new InputSource(file.toURI().toString());
    }

    LessonXmlParser(String xml) {
        // A null string becomes an empty document, which fails to parse and so makes getLessonInfo
        // return null.
        this.source = new InputSource(new StringReader(xml == null ? "" : xml));
    }

    @Override
    public LessonInfo getLessonInfo() {
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // Every external DTD or entity that the document refers to resolves to empty text, so
            // parsing reads no file other than the source.
            builder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            Element root = builder.parse(source).getDocumentElement();
            return lesson(root);
        } catch (Exception e) {
            return null;
        }
    }

    private static LessonInfo lesson(Element root) {
        XmlVersion version;
        // The trimmed version text must be exactly 3, 4 or 5; a missing version element gives the
        // empty fallback and fails as well.
        switch (text(root, "version", "")) {
            case "3": version = XmlVersion.THIRD; break;
            case "4": version = XmlVersion.FOURTH; break;
            case "5": version = XmlVersion.FIFTH; break;
            default: throw new IllegalArgumentException("unknown lesson version");
        }
        String mediaType = text(root, "mediaType", "");
        // The MediaTypeName codes are compared as text, so a missing mediaType or any other value
        // gives OCS5.
        MediaType media = String.valueOf(MediaTypeName.AUDIO).equals(mediaType) ? MediaType.AUDIO
                : String.valueOf(MediaTypeName.VIDEO).equals(mediaType) ? MediaType.VIDEO : MediaType.OCS5;

        ArrayList<FontInfo> fonts = new ArrayList<>();
        // child returns null when fonts is absent and children of null is empty, so a lesson
        // without fonts gets an empty list rather than an error.
        for (Element font : children(child(root, "fonts"), "font")) {
            fonts.add(new FontInfo(font.getAttribute("id"), font.getAttribute("ext"), font.getAttribute("name"), font.getAttribute("url")));
        }
        HashMap<String, ResourceInfo> resources = new HashMap<>();
        for (Element res : children(child(root, "resources"), "resource")) {
            // Resources are keyed by id, so a duplicate id keeps the last resource.
            resources.put(res.getAttribute("id"), new ResourceInfo(res.getAttribute("type"), res.getAttribute("ext"), res.getAttribute("url")));
        }

        // The lesson's own primary list and pages form the start story; each <story> adds one more.
        ArrayList<PrimaryRes> primaryList = primaryList(root);
        ArrayList<PageInfo> pages = pages(root);
        // If a story element carries the same id as the start story, it replaces that entry in the
        // map, while the lesson's primaryList and pages still hold the top-level ones.
        String startStoryId = text(root, "startStory", DEFAULT_STORY_ID);
        HashMap<String, StoryInfo> stories = new HashMap<>();
        stories.put(startStoryId, new StoryInfo(startStoryId, primaryList, pages));
        for (Element story : children(root, "story")) {
            String id = story.getAttribute("id");
            stories.put(id, new StoryInfo(id, primaryList(story), pages(story)));
        }

        ArrayList<ChapterInfo> chapters = new ArrayList<>();
        for (Element chapter : children(child(root, "chapters"), "chapter")) {
            ArrayList<PageInfo> chapterPages = new ArrayList<>();
            // The pages attribute lists page numbers separated by whitespace, and each token is
            // matched only against top-level pages. For example, "2 4" picks pages numbered 2 and
            // then 4, and a number listed twice adds its page twice. An empty attribute splits
            // into one empty token, which matches nothing.
            for (String number : chapter.getAttribute("pages").trim().split("\\s+")) {
                for (PageInfo page : pages) {
                    if (String.valueOf(page.getPageNumber()).equals(number)) {
                        chapterPages.add(page);
                    }
                }
            }
            chapters.add(new ChapterInfo(integer(chapter, "number", 0), number(chapter, "start", 0),
                    number(chapter, "end", 0), chapter.getAttribute("title"), chapterPages));
        }

        // totalTime and classType parse strictly: a missing element gives 0, but non-numeric text
        // throws and the lesson becomes null.
        return new LessonInfo(text(root, "classId", ""), text(root, "lessonId", ""), text(root, "lessonName", ""),
                text(root, "mediaUrl", ""), Double.parseDouble(text(root, "totalTime", "0")), media,
                Integer.parseInt(text(root, "classType", "0")), text(root, "laserpen", ""), version,
                primaryList, fonts, resources, style(child(root, "style")), pages, chapters, stories, startStoryId);
    }

    private static ArrayList<PrimaryRes> primaryList(Element parent) {
        ArrayList<PrimaryRes> list = new ArrayList<>();
        // Only the first primary child of the parent is read; a controller's visible defaults to
        // true and its fullscreen to false.
        for (Element res : children(child(parent, "primary"), "res")) {
            ArrayList<PrimaryResController> controllers = new ArrayList<>();
            for (Element controller : children(res, "controller")) {
                controllers.add(new PrimaryResController(number(controller, "start", 0), number(controller, "end", 0),
                        bool(controller, "visible", true), bool(controller, "fullscreen", false)));
            }
            list.add(new PrimaryRes(res.getAttribute("id"), res.getAttribute("type"), res.getAttribute("ext"),
                    res.getAttribute("url"), res.getAttribute("m3u8"), number(res, "start", 0), number(res, "end", 0), controllers));
        }
        return list;
    }

    private static ArrayList<PageInfo> pages(Element parent) {
        ArrayList<PageInfo> pages = new ArrayList<>();
        // Only direct page children count, so pages inside a story or an extend page belong to
        // that parent alone.
        for (Element page : children(parent, "page")) {
            pages.add(page(page));
        }
        return pages;
    }

    private static PageInfo page(Element page) {
        PageType type;
        // A page without a type attribute is NORMAL; a type that is not an integer throws.
        switch (integer(page, "type", PageTypeName.NORMAL)) {
            case PageTypeName.NORMAL: type = PageType.NORMAL; break;
            case PageTypeName.QUESTION: type = PageType.QUESTION; break;
            case PageTypeName.SUMMARY: type = PageType.SUMMARY; break;
            case PageTypeName.ANALYTICS: type = PageType.ANALYTICS; break;
            case PageTypeName.INTRO: type = PageType.INTRO; break;
            case PageTypeName.EXTEND: type = PageType.EXTEND; break;
            default: type = PageType.UNKNOWN;
        }
        ArrayList<TxtElementInfo> txts = new ArrayList<>();
        ArrayList<ImageElementInfo> images = new ArrayList<>();
        ArrayList<AudioElementInfo> audios = new ArrayList<>();
        ArrayList<VideoElementInfo> videos = new ArrayList<>();
        ArrayList<GroupElementInfo> groups = new ArrayList<>();
        ArrayList<TimerElementInfo> timers = new ArrayList<>();
        ArrayList<LayoutAttributes> layouts = new ArrayList<>();
        HashMap<String, ArrayList<PageInfo>> extendPages = new HashMap<>();
        QuestionElementInfo question = null;

        // Each direct child, in document order, yields at most one typed record and, unless
        // skipped, exactly one layout.
        for (Element element : children(page, null)) {
            String kind = element.getTagName();
            // item is the element's position in its own typed list, taken before adding; kinds
            // without a list keep 0. A page with txt, image, txt gives items 0, 0, 1 and layout
            // positions 0, 1, 2.
            int item = 0;
            switch (kind) {
                // These three are read separately, so continue skips giving them a layout.
                case "background": case "style":
                    continue;
                case "question":
                    // A later question element replaces an earlier one.
                    question = question(element);
                    continue;
                case ElementTypeName.TXT: case ElementTypeName.TEXT: case ElementTypeName.TEXT_AREA:
                    item = txts.size();
                    txts.add(new TxtElementInfo(element.getTextContent().trim(), bool(element, "scroll", false), element.getAttribute("extendPage")));
                    break;
                case ElementTypeName.IMAGE: case ElementTypeName.PIC: case ElementTypeName.WORDART:
                    item = images.size();
                    images.add(new ImageElementInfo(element.getAttribute("url"), element.getAttribute("link"), element.getAttribute("extendPage")));
                    break;
                case ElementTypeName.AUDIO:
                    item = audios.size();
                    audios.add(new AudioElementInfo(AudioTypeName.MIN.equals(element.getAttribute("mode")) ? AudioType.MIN : AudioType.EXPAND,
                            element.getAttribute("url"), bool(element, "autoFlip", false)));
                    break;
                case ElementTypeName.VIDEO: case ElementTypeName.VIDEO_MARK:
                    item = videos.size();
                    videos.add(new VideoElementInfo(element.getAttribute("url"), element.getAttribute("snapshot"),
                            element.getAttribute("showType"), bool(element, "mainMedia", false), bool(element, "autoFlip", false)));
                    break;
                case ElementTypeName.GROUP:
                    item = groups.size();
                    // A group without an index attribute falls back to its position among the
                    // page's groups.
                    groups.add(new GroupElementInfo(element.getAttribute("id"), element.getAttribute("name"), integer(element, "index", item)));
                    break;
                case ElementTypeName.TIMER:
                    item = timers.size();
                    timers.add(new TimerElementInfo(number(element, "stop", 0), number(element, "countdown", 0), bool(element, "autoPlay", false)));
                    break;
                case ElementTypeName.EXTEND_PAGE:
                    // An extend page keeps its own nested page list under its id, and still gets a
                    // layout of its own below.
                    extendPages.put(element.getAttribute("id"), pages(element));
                    break;
                default:
                    // swf, whiteboard and other kinds have a frame only
                    break;
            }
            // The Indexpath is built from the layout's position among all layouts on the page and
            // from item.
            layouts.add(layout(element, kind, new Indexpath(layouts.size(), item)));
        }
        // This rule is checked after all children are read, so the question element may appear
        // anywhere in the page.
        if (type == PageType.QUESTION && question == null) {
            throw new IllegalArgumentException("question page without <question>");
        }
        Element background = child(page, "background");
        // ScreenInfo is built even from an empty screen attribute, while background is null when
        // the page has none.
        return new PageInfo(page.getAttribute("id"), type, integer(page, "number", 0), page.getAttribute("title"),
                background == null ? null : new BackgroundInfo(background.getAttribute("url"), background.getAttribute("color")),
                number(page, "start", 0), number(page, "end", 0), page.getAttribute("whiteboard"),
                new ScreenInfo(page.getAttribute("screen")), txts, images, audios, videos, groups, timers, question,
                layouts, extendPages, style(child(page, "style")));
    }

    private static LayoutAttributes layout(Element element, String kind, Indexpath indexpath) {
        ArrayList<EffectInfo> effects = new ArrayList<>();
        // Effects and triggers are read from direct children of the element, so a style element
        // may carry them as well.
        for (Element effect : children(element, "effect")) {
            effects.add(effect(effect));
        }
        ArrayList<Trigger> triggers = new ArrayList<>();
        for (Element trigger : children(element, "trigger")) {
            ArrayList<TriggerAction> actions = new ArrayList<>();
            for (Element action : children(trigger, "action")) {
                // Action and condition types are upper-cased and matched by enum name, so
                // lower-case spellings match, while an unknown or missing type throws and fails
                // the lesson.
                actions.add(new TriggerAction(TriggerActionType.valueOf(upper(action, "type")), action.getAttribute("target"),
                        action.getAttribute("url"), action.getAttribute("effect"), bool(action, "visible", true),
                        integer(action, "pageNumber", 0), integer(action, "playType", 0), action.getAttribute("res"),
                        action.getAttribute("story"), action.getAttribute("page")));
            }
            triggers.add(new Trigger(new TriggerCondition(TriggerConditionType.valueOf(upper(trigger, "condition")),
                    bool(trigger, "hideAfterClicked", false), trigger.getAttribute("target")), actions));
        }
        // Geometry defaults to 0 and alpha to 1, so an element without attributes sits at the
        // origin with no size and is fully opaque.
        return new LayoutAttributes(element.getAttribute("id"), element.getAttribute("group"),
                (float) number(element, "x", 0), (float) number(element, "y", 0),
                (float) number(element, "width", 0), (float) number(element, "height", 0),
                (float) number(element, "rotation", 0), (float) number(element, "alpha", 1),
                bool(element, "autoAdjust", false), effects, triggers, indexpath, kind);
    }

    private static LayoutAttributes style(Element style) {
        // A style always gets the fixed path 0,0 and the kind style; a missing style element gives
        // null.
        return style == null ? null : layout(style, "style", new Indexpath(0, 0));
    }

    private static EffectInfo effect(Element effect) {
        EffectTextEffectInfo textInfo = null;
        // Text settings exist only when textMode or endLetter is present, and an effect with only
        // endLetter steps by letter.
        if (effect.hasAttribute("textMode") || effect.hasAttribute("endLetter")) {
            textInfo = new EffectTextEffectInfo(effect.hasAttribute("textMode") ? EffectTextTypeMode.valueOf(upper(effect, "textMode")) : EffectTextTypeMode.BY_LETTER,
                    integer(effect, "startLetter", 0), integer(effect, "endLetter", 0),
                    effect.getAttribute("changedColor"), effect.getAttribute("backgroundColor"));
        }
        MovePathInfo move = null;
        // A move path exists only when there is at least one point child, and its points keep
        // document order.
        if (child(effect, "point") != null) {
            ArrayList<PointInfo> points = new ArrayList<>();
            for (Element point : children(effect, "point")) {
                points.add(new PointInfo(integer(point, "x", 0), integer(point, "y", 0)));
            }
            move = new MovePathInfo(points);
        }
        // action and direction fall back to NONE only when the attribute is absent; a present but
        // unknown value throws.
        return new EffectInfo(effect.getAttribute("id"), effect.getAttribute("name"), integer(effect, "order", 0),
                integer(effect, "type", 0), number(effect, "triggerTime", 0), integer(effect, "value", 0),
                effect.hasAttribute("action") ? EffectActionType.valueOf(upper(effect, "action")) : EffectActionType.NONE,
                number(effect, "duration", 0),
                effect.hasAttribute("direction") ? EffectDirectionType.valueOf(upper(effect, "direction")) : EffectDirectionType.NONE,
                textInfo, effect.getAttribute("audio"), move);
    }

    private static QuestionElementInfo question(Element question) {
        HashMap<String, ArrayList<QuestionItemElementInfo>> items = new HashMap<>();
        // Every child element of the question is an item, grouped by tag name, in document order
        // within each group.
        for (Element item : children(question, null)) {
            String type = item.getTagName();
            // An item with a url attribute stores the url instead of its text, even when it also
            // has text.
            String content = item.hasAttribute("url") ? item.getAttribute("url") : item.getTextContent().trim();
            if (!items.containsKey(type)) {
                items.put(type, new ArrayList<QuestionItemElementInfo>());
            }
            items.get(type).add(new QuestionItemElementInfo(type, content));
        }
        return new QuestionElementInfo(question.getAttribute("id"), (short) integer(question, "mode", 0),
                question.getAttribute("langs"), (float) number(question, "score", 0), bool(question, "random", false),
                question.getAttribute("answer"), question.getAttribute("solution"), items);
    }

    /** The first child element named so (any name when name is null), or null. */
    private static Element child(Element parent, String name) {
        ArrayList<Element> list = children(parent, name);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Scans direct children only, never deeper descendants, and skips text and comment nodes.
     */
    private static ArrayList<Element> children(Element parent, String name) {
        ArrayList<Element> list = new ArrayList<>();
        if (parent != null) {
            NodeList nodes = parent.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                if (node instanceof Element && (name == null || name.equals(((Element) node).getTagName()))) {
                    list.add((Element) node);
                }
            }
        }
        return list;
    }

    private static String text(Element parent, String name, String fallback) {
        Element element = child(parent, name);
        // getTextContent joins the text of all nested nodes, and the result is trimmed at both
        // ends.
        return element == null ? fallback : element.getTextContent().trim();
    }

    private static double number(Element element, String name, double fallback) {
        // A present but empty attribute still goes to parseDouble and throws
        // NumberFormatException; only an absent attribute uses the fallback.
        return element.hasAttribute(name) ? Double.parseDouble(element.getAttribute(name)) : fallback;
    }

    private static int integer(Element element, String name, int fallback) {
        return element.hasAttribute(name) ? Integer.parseInt(element.getAttribute(name)) : fallback;
    }

    private static boolean bool(Element element, String name, boolean fallback) {
        // parseBoolean never throws: any text other than true, in any case, reads as false.
        return element.hasAttribute(name) ? Boolean.parseBoolean(element.getAttribute(name)) : fallback;
    }

    private static String upper(Element element, String name) {
        return element.getAttribute(name).toUpperCase(Locale.US);
    }
}
