package com.quavivik.cshelf.data.model;

/**
 * A grid: its body's items in rows of bean, tofu or brick cells, as the first item's template says.
 */
public class FrameGridModel extends BaseJsonModel<BaseActionMetadata, BaseJsonModel<?, ?>> {
}
