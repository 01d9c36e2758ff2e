/*
 * Helpers for course text in Flash htmlText: one strips TEXTFORMAT tags, the other gives a
 * line-spacing factor from the screen height.
 */
package com.quavivik.ocs.player.util;

/**
 * 课件文本（Flash htmlText）的格式工具
 */
public class TextFormatUtils {

    /** v3/v4 课件的设计高度 */
    private static final float DESIGN_HEIGHT = 625f;

    /**
     * Drops the TEXTFORMAT wrappers (their LEADING is read by the callers before this) and keeps
     * the rest of the markup for the HTML parser.
     */
    public static String formatHtml(String flashHtml) {
        if (flashHtml == null) {
            return null;
        }
        // The match ignores case and keeps what the tags wrap; for example, <TEXTFORMAT
        // LEADING="2"><P>Hi</P></TEXTFORMAT> becomes <P>Hi</P>.
        return flashHtml.replaceAll("(?i)</?TEXTFORMAT[^>]*>", "");
    }

    /**
     * Font sizes stay in design pixels while the frames grow with the screen, so lines are spread
     * by the screen's scale over the design height, from 1 up to 1.5.
     */
    public static float getLineSpacingMultiplier(int screenHeight) {
        // For example, 750 gives 1.2; 1000 gives 1.6, which is capped to 1.5; and 500 gives 0.8,
        // which is raised to 1.
        return Math.max(1f, Math.min(1.5f, screenHeight / DESIGN_HEIGHT));
    }
}
