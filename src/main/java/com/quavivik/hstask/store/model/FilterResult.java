package com.quavivik.hstask.store.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;
import com.quavivik.hsview.filter.model.FilterData;

import java.util.List;

/**
 * The filter groups of the task store (sort, kinds, levels, ...).
 */
public class FilterResult extends BaseRequestSingleData<List<FilterData>> {
}
