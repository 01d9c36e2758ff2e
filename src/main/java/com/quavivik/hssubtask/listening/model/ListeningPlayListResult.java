/*
 * Holds a play list's listening subtasks in datas, which getDatas hands to callers as it was read.
 */
package com.quavivik.hssubtask.listening.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import java.util.List;

/**
 * A play list of listening subtasks.
 */
public class ListeningPlayListResult extends BaseRequestData {

    private List<ListeningSubtaskV2> datas;

    public List<ListeningSubtaskV2> getDatas() {
        return datas;
    }
}
