/*
 * Holds shared constant values: alpha fractions between 0 and 1 for header, tofu, list and bean
 * colors, two refresh type codes, and one action key string.
 */
package com.quavivik.cshelf

class CShelfConstants {
    companion object {
        val COLOR_CONFIG_ALPHA_HEADER_TITLE = 0.5f
        val COLOR_CONFIG_ALPHA_HEADER_DESC = 0.8f
        val COLOR_CONFIG_ALPHA_TOFU_TITLE = 0.5f
        val COLOR_CONFIG_ALPHA_TOFU_DESC = 1.0f
        val COLOR_CONFIG_ALPHA_LIST_TITLE = 1.0f
        val COLOR_CONFIG_ALPHA_LIST_DESC = 0.5f
        val COLOR_CONFIG_ALPHA_LIST_DIVIDER = 0.15f
        val COLOR_CONFIG_ALPHA_BEAN = 0.8f

        val REFRESH_TYPE_PULL_DOWN: Int = 0

        val REFRESH_TYPE_SEND_REQUEST: Int = 1

        val ACTION_CSHELF_ID = "galleryid"
    }
}
