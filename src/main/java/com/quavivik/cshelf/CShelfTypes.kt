/*
 * Groups template and load-more type names as string constants inside nested classes, read through
 * each companion object.
 */
package com.quavivik.cshelf

class CShelfTypes {
    class Template {
        companion object {
            /**
             * Element kind names; all eight values are distinct lowercase strings.
             */
            val TEMPLATE_ELEMENT_HEADER: String = "header"
            val TEMPLATE_ELEMENT_ITEM: String = "item"
            val TEMPLATE_ELEMENT_IMAGE: String = "image"
            val TEMPLATE_ELEMENT_BRICK: String = "brick"
            val TEMPLATE_ELEMENT_BODY: String = "body"
            val TEMPLATE_ELEMENT_TOFU: String = "tofu"
            val TEMPLATE_ELEMENT_BANNER: String = "banner"
            val TEMPLATE_ELEMENT_BEAN: String = "bean"

            /**
             * Frame kind names, a second set of five lowercase strings kept apart from the element
             * names.
             */
            val TEMPLATE_FRAME_GRID: String = "grid"
            val TEMPLATE_FRAME_CAROUSEL: String = "carousel"
            val TEMPLATE_FRAME_SWIPER: String = "swiper"
            val TEMPLATE_FRAME_LIST: String = "list"
            val TEMPLATE_FRAME_SEPARATOR: String = "separator"
        }
    }

    /**
     * Two load-more type names, held separately from the Template names.
     */
    class LoadMoreType {
        companion object {
            val TEMPLATE_GALLERY = "gallery"
            val TEMPLATE_FRAME = "frame"
        }
    }
}
