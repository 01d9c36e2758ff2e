/*
 * Collects the group, section and source for opening a subtask through a Builder; fields that are
 * not set stay null, and the source stays UNKNOWN.
 */
package com.quavivik.hstask.helper;

/**
 * How a subtask is opened from a lesson: its group (card), section and source.
 */
public class SubtaskIntentOptions {

    private String groupId;
    private String sectionId;
    private SubtaskIntentSource source = SubtaskIntentSource.UNKNOWN;

    public String getGroupId() {
        return groupId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public SubtaskIntentSource getSource() {
        return source;
    }

    public static class Builder {
        /**
         * build() returns this same object rather than a copy, so setters called on the builder
         * after build still change the options already handed out.
         */
        private final SubtaskIntentOptions options = new SubtaskIntentOptions();

        public Builder setGroupId(String groupId) {
            options.groupId = groupId;
            return this;
        }

        public Builder setSectionId(String sectionId) {
            options.sectionId = sectionId;
            return this;
        }

        public Builder setSource(SubtaskIntentSource source) {
            options.source = source;
            return this;
        }

        public SubtaskIntentOptions build() {
            return options;
        }
    }
}
