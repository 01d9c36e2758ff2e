package com.quavivik.cshelf.data.model;

/**
 * A carousel: its body's items turn as banner pages.
 */
public class FrameCarouselModel extends BaseJsonModel<BaseActionMetadata, BaseJsonModel<?, ?>> {
}
