package com.quavivik.hsrating.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

import java.util.List;

/**
 * The tags a task's ratings may carry.
 */
public class RatingAllTagsResult extends BaseRequestSingleData<List<RatingTag>> {
}
