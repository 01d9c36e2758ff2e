/*
 * Wraps a task's latest update in the base answer: Latest holds a section id and Items, each
 * pairing an update time string with its subtask.
 */
package com.quavivik.hstask.lesson.card.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;
import com.quavivik.hstask.api.model.SubTask;

import java.io.Serializable;
import java.util.List;

/**
 * A task's newest subtask updates: the section (id) of the newest and the updated subtasks, newest
 * first.
 */
public class LatestSubtaskResult extends BaseRequestSingleData<LatestSubtaskResult.Latest> {

    public static class Latest implements Serializable {
        private String id;
        private List<Item> subtasks;

        public String getId() {
            return id;
        }

        public List<Item> getSubtasks() {
            return subtasks;
        }
    }

    public static class Item implements Serializable {
        /**
         * Kept as text and not parsed into a date.
         */
        private String updated_at;
        private SubTask<Object> subTask;

        public String getUpdated_at() {
            return updated_at;
        }

        public SubTask<Object> getSubTask() {
            return subTask;
        }
    }
}
