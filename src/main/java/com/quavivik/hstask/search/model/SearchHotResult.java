/*
 * The reply whose single data item holds the search box hint. The hint is only read here and is
 * null when the reply leaves it out.
 */
package com.quavivik.hstask.search.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

/**
 * The search configuration: the hint of the search box.
 */
public class SearchHotResult extends BaseRequestSingleData<SearchHotResult.Data> {

    public static class Data {
        private String searchHint;

        public String getSearchHint() {
            return searchHint;
        }
    }
}
