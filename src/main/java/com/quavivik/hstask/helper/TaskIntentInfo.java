/*
 * Collects task, section and source through a Builder; unset ids stay null and the source stays
 * UNKNOWN.
 */
package com.quavivik.hstask.helper;

/**
 * How a subtask is opened from a task's menu: task, section and source.
 */
public class TaskIntentInfo {

    private String taskId;
    private String sectionId;
    private SubtaskIntentSource source = SubtaskIntentSource.UNKNOWN;

    public String getTaskId() {
        return taskId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public SubtaskIntentSource getSource() {
        return source;
    }

    public static class Builder {
        /**
         * One object per builder: build() hands out that object itself. Later setter calls on the
         * same builder change it, and reusing a builder yields the same instance.
         */
        private final TaskIntentInfo info = new TaskIntentInfo();

        public Builder setTaskId(String taskId) {
            info.taskId = taskId;
            return this;
        }

        public Builder setSectionId(String sectionId) {
            info.sectionId = sectionId;
            return this;
        }

        public Builder setSource(SubtaskIntentSource source) {
            info.source = source;
            return this;
        }

        public TaskIntentInfo build() {
            return info;
        }
    }
}
