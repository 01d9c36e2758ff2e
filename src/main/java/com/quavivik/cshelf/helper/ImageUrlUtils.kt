/*
 * Turns shelf image URLs into what the image loader takes; formatImageUrl only forwards to
 * formatUrl.
 */
package com.quavivik.cshelf.helper

/**
 * The shelf's image URLs as the image loader takes them: a null URL as empty, one without scheme
 * ("//host/path") with https or http.
 */
object ImageUrlUtils {

    fun formatUrl(url: String?, https: Boolean): String {
        val value = url ?: return ""
        return if (value.startsWith("//")) (if (https) "https:" else "http:") + value else value
    }

    fun formatImageUrl(url: String?, https: Boolean): String = formatUrl(url, https)
}
