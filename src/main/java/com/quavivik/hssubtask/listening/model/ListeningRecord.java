package com.quavivik.hssubtask.listening.model;

import java.util.List;

/**
 * The user's records of a listening subtask: how often it was completed, and the completions
 * (null while there are none).
 */
public class ListeningRecord {

    private int count;
    private List<Completion> content;

    public int getCount() {
        return count;
    }

    public List<Completion> getContent() {
        return content;
    }

    public static class Completion {
        private long time;

        public long getTime() {
            return time;
        }
    }
}
