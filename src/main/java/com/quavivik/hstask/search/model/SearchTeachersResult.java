/*
 * A teacher search reply: datas is one page of matches and totalCount counts across all pages. The
 * search screen treats a null datas as no match.
 */
package com.quavivik.hstask.search.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.hstask.api.model.TaskCreator;

import java.util.List;

/**
 * A page of the teachers found and the number found in all.
 */
public class SearchTeachersResult extends BaseRequestData {

    private List<TaskCreator> datas;
    private int totalCount;

    public List<TaskCreator> getDatas() {
        return datas;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
