package com.quavivik.cshelf.data.model;

/**
 * A swiper: its body's items in a row that scrolls sideways.
 */
public class FrameSwiperModel extends BaseJsonModel<BaseActionMetadata, BaseJsonModel<?, ?>> {
}
