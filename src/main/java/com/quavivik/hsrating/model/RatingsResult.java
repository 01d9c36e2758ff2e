/*
 * One page of ratings: datas holds this page's ratings while totalCount counts all pages, so
 * comparing the two tells whether more pages remain.
 */
package com.quavivik.hsrating.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import java.util.List;

/**
 * A page of a task's ratings and the number of ratings in all pages.
 */
public class RatingsResult extends BaseRequestData {

    private List<Rating> datas;
    private int totalCount;

    public List<Rating> getDatas() {
        return datas;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
