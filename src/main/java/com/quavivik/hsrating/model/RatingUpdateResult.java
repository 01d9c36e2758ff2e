package com.quavivik.hsrating.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

/**
 * The answer about one rating (made, changed, replied to or asked for).
 */
public class RatingUpdateResult extends BaseRequestSingleData<Rating> {
}
