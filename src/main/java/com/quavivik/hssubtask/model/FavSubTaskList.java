package com.quavivik.hssubtask.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import java.util.List;

/**
 * A page of the user's favourite subtasks, and how many there are in all.
 */
public class FavSubTaskList extends BaseRequestData {

    private List<FavSubTask> datas;
    private int totalCount;

    public List<FavSubTask> getDatas() {
        return datas;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
