package com.quavivik.cshelf.data.model;

/**
 * A separator between components, in its text colour.
 */
public class FrameSeparatorModel extends BaseJsonModel<BaseActionMetadata, BaseJsonModel<?, ?>> {
}
