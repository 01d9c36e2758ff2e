package com.quavivik.hssubtask.news.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

/**
 * A news subtask's detail.
 */
public class NewsSubTaskDetailResult extends BaseRequestSingleData<NewsSubTask> {
}
