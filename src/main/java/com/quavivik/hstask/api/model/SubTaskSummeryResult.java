/*
 * Wraps a subtask's comment count in the base single-data answer; getData() gives the Summary.
 */
package com.quavivik.hstask.api.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

/**
 * The summary of a subtask's comments: how many there are.
 */
public class SubTaskSummeryResult extends BaseRequestSingleData<SubTaskSummeryResult.Summary> {

    public static class Summary implements java.io.Serializable {
        private int count;

        public int getCount() {
            return count;
        }
    }
}
