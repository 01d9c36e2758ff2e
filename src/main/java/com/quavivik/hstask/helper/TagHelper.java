/*
 * Joins tag titles into one display line.
 */
package com.quavivik.hstask.helper;

import com.quavivik.hstask.api.model.Task;

import java.util.List;

/**
 * Texts of task tags.
 */
public class TagHelper {

    /** The tags' titles in their order, e.g. "绘本 | K"; empty for no tags. */
    public static String joinTags(List<Task.Tag> tags) {
        StringBuilder text = new StringBuilder();
        if (tags != null) {
            for (Task.Tag tag : tags) {
                if (tag != null && tag.getTitle() != null && !tag.getTitle().isEmpty()) {
                    // The separator goes only before a title that follows one already written, so
                    // skipped null or empty titles leave no stray bar: "", "A", "B" gives "A | B".
                    text.append(text.length() > 0 ? " | " : "").append(tag.getTitle());
                }
            }
        }
        return text.toString();
    }
}
