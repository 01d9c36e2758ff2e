package com.quavivik.cshelf.data.model;

/**
 * A list of rows: its body's items, one row each.
 */
public class FrameListItemWrapModel extends BaseJsonModel<BaseActionMetadata, BaseJsonModel<?, ?>> {
}
