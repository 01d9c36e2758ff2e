/*
 * Metadata type that ModelParser picks for the body element of a swiper component.
 */
package com.quavivik.cshelf.data.model;

/**
 * A swiper's body element: its items, and how many columns fill the screen's width.
 */
public class ElementSwiperBodyModel extends BaseJsonModel<ElementSwiperBodyModel.Metadata, BaseElementImageModel<BaseElementDataItemMetadata>> {

    public static class Metadata extends BaseActionMetadata {

        /**
         * A double, so the JSON may give a fractional count such as 2.5; it stays 0 when the key
         * is missing.
         */
        double column;

        public double getColumn() {
            return column;
        }
    }
}
