package com.quavivik.hssubtask.listening.model;

/**
 * One line of a listening subtask's text: when it starts (timeTag) and its original and
 * translated words.
 */
public class ContentEntity {

    private String timeTag;
    private String original;
    private String translation;

    public String getTimeTag() {
        return timeTag;
    }

    public String getOriginal() {
        return original;
    }

    public String getTranslation() {
        return translation;
    }
}
