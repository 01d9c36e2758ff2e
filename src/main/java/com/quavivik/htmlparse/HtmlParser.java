/*
 * Walks the text tag by tag, appending decoded text between tags and keeping a stack of open tags
 * with their start offset and raw attributes. When a tag closes, close pops to it and spans builds
 * what covers the text appended since its start; unclosed tags close at the end and trailing
 * newlines are removed.
 */
package com.quavivik.htmlparse;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Flash htmlText 解析：FONT（FACE、SIZE/font-size、COLOR）、B、I、U、A（HREF）、P（ALIGN）、BR、LI，
 * 以及常用实体。FACE 是已登记字体时用该字体文件，否则按字体族名。
 */
public class HtmlParser {

    /**
     * Group 1 is the slash of an end tag, group 2 the name, group 3 the raw attributes.
     */
    private static final Pattern TAG = Pattern.compile("<(/?)([a-zA-Z]+)([^>]*)>");
    /**
     * Only quoted values match; an unquoted attribute is not found.
     */
    private static final Pattern ATTR = Pattern.compile("([a-zA-Z-]+)\\s*=\\s*[\"']([^\"']*)[\"']");

    private final float sizeScale;
    private final HtmlParseManager.FontRegistry fonts;

    /**
     * Scale 1, so sizes are used as pixels.
     */
    public HtmlParser() {
        this(1f, HtmlParseManager.getInstance().getConfig().getFontRegistry());
    }

    public HtmlParser(float sizeScale, HtmlParseManager.FontRegistry fonts) {
        this.sizeScale = sizeScale;
        this.fonts = fonts;
    }

    public Spannable parse(String html) {
        SpannableStringBuilder out = new SpannableStringBuilder();
        if (html == null) {
            return out;
        }
        Deque<Object[]> open = new ArrayDeque<>();
        Matcher m = TAG.matcher(html);
        int last = 0;
        while (m.find()) {
            out.append(decode(html.substring(last, m.start())));
            last = m.end();
            String name = m.group(2).toLowerCase(Locale.ROOT);
            // Checked before the slash, so BR is never pushed and </br> also adds a newline.
            if (name.equals("br")) {
                out.append('\n');
            } else if (m.group(1).isEmpty()) {
                if (name.equals("li")) {
                    // Appended before the offset is taken, so the bullet lies inside the item's
                    // span.
                    out.append("• ");
                }
                open.push(new Object[]{name, out.length(), m.group(3)});
            } else {
                close(out, open, name);
            }
        }
        out.append(decode(html.substring(last)));
        while (!open.isEmpty()) {
            // Innermost first, each spanning to the very end of the text.
            close(out, open, (String) open.peek()[0]);
        }
        // Block tags each add a newline, so "<p>Hi</p>" would end as "Hi\n"; this trims it to
        // "Hi".
        while (out.length() > 0 && out.charAt(out.length() - 1) == '\n') {
            out.delete(out.length() - 1, out.length());
        }
        return out;
    }

    private void close(SpannableStringBuilder out, Deque<Object[]> open, String name) {
        boolean isOpen = false;
        // A stray end tag with no open tag of that name changes nothing.
        for (Object[] tag : open) {
            isOpen |= tag[0].equals(name);
        }
        // Also closes every tag opened inside it: "<b><i>x</b>" ends the italic and the bold at x.
        while (isOpen && !open.isEmpty()) {
            Object[] tag = open.pop();
            int start = (Integer) tag[1];
            String tagName = (String) tag[0];
            boolean block = tagName.equals("p") || tagName.equals("d") || tagName.equals("li");
            // The newline goes in before the span is set, so paragraph spans such as alignment
            // cover the whole line.
            if (block && out.length() > 0 && out.charAt(out.length() - 1) != '\n') {
                out.append('\n');
            }
            for (Object span : spans(tagName, (String) tag[2])) {
                // Exclusive at both ends, so text appended later is not drawn into the span.
                out.setSpan(span, start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (tagName.equals(name)) {
                return;
            }
        }
    }

    private Object[] spans(String name, String attrs) {
        switch (name) {
            case "b":
                return new Object[]{new StyleSpan(Typeface.BOLD)};
            case "i":
                return new Object[]{new StyleSpan(Typeface.ITALIC)};
            case "u":
                return new Object[]{new UnderlineSpan()};
            case "p":
            case "d":
                String align = attr(attrs, "align");
                // Left or missing align gives no span; right maps to ALIGN_OPPOSITE.
                if ("center".equalsIgnoreCase(align)) {
                    return new Object[]{new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER)};
                } else if ("right".equalsIgnoreCase(align)) {
                    return new Object[]{new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE)};
                }
                return new Object[0];
            case "font":
                return fontSpans(attrs);
            case "a":
                String href = attr(attrs, "href");
                return href == null ? new Object[0] : new Object[]{new URLSpan(href)};
            default:
                return new Object[0];
        }
    }

    private Object[] fontSpans(String attrs) {
        List<Object> spans = new ArrayList<>();
        String color = attr(attrs, "color");
        // size wins when both are given.
        String size = attr(attrs, "size") != null ? attr(attrs, "size") : attr(attrs, "font-size");
        String face = attr(attrs, "face");
        try {
            if (color != null) {
                spans.add(new ForegroundColorSpan(Color.parseColor(color)));
            }
            if (size != null) {
                // Design size times sizeScale, in pixels: size 12 with scale 1.5 gives 18.
                spans.add(new AbsoluteSizeSpan(Math.round(Float.parseFloat(size) * sizeScale)));
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (face != null) {
            Typeface typeface = fonts == null ? null : fonts.getTypeface(face);
            // Falls back to the face as a family name when no registered file is found.
            spans.add(typeface != null ? new TypefaceSpan(typeface) : new TypefaceSpan(face));
        }
        return spans.toArray();
    }

    private static String attr(String attrs, String name) {
        Matcher m = ATTR.matcher(attrs);
        while (m.find()) {
            // The first attribute of that name wins, case ignored.
            if (m.group(1).equalsIgnoreCase(name)) {
                return m.group(2);
            }
        }
        return null;
    }

    private static String decode(String text) {
        // Raw line breaks are dropped, so only BR and block ends make lines.
        text = text.replaceAll("[\\r\\n]", "");
        Matcher m = Pattern.compile("&#(\\d+);").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // Decimal entities only; quoteReplacement keeps a "$" or "\" produced by an entity
            // from being read as a group reference.
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1)))));
        }
        m.appendTail(sb);
        // &amp; is replaced last, so "&amp;lt;" becomes the text "&lt;" rather than "<".
        return sb.toString().replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&nbsp;", "\u00a0").replace("&amp;", "&");
    }
}
