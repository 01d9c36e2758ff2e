/*
 * Holds string keys for events in discover sections and for the values sent with them.
 */
package com.quavivik.cshelf.helper.bi

class CShelfBIKey {

    companion object {

        /**
         * These are plain vals, not const vals, so Kotlin reads each one through the companion
         * object.
         */
        val GALLERYID = "galleryid"

        val URL = "url"

        val FRAMEID = "frameid"

        val ITEMID = "itemid"

        val INDEX = "index"

        val DISCOVER_BANNER = "discover_banner"

        val DISCOVER_MORE = "discover_more"

        /**
         * The constant names differ from their string values here, so a constant can be renamed
         * without changing the string that is sent.
         */
        val DISCOVER_BEAN = "discover_sicon"

        val DISCOVER_BEAN_ID = "siconid"

        val DISCOVER_BEAN_TITLE = "sicon"

        val DISCOVER_TOFU = "discover_bicon"

        val DISCOVER_TOFU_ID = "biconid"

        val DISCOVER_TOFU_TITLE = "bicon"

        val DISCOVER_LIST = "discover_list"

        val DISCOVER_LIST_ID = "listid"

        val DISCOVER_LIST_TITLE = "list"

        val DISCOVER_BRICK = "discover_brick"

        val DISCOVER_SWIPER = "discover_slide"

        val DISCOVER_SWIPER_ID = "slideid"

        val DISCOVER_SWIPER_TITLE = "slide"
    }
}
