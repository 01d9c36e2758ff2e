/*
 * A Kotlin object that forwards both conversions unchanged to common.util.JsonUtils, so the two
 * give identical results.
 */
package com.quavivik.hsinterface.json

/**
 * JSON for the modules; the app's one JSON implementation (common.util.JsonUtils) does the work.
 */
object JsonUtils {

    fun toJson(obj: Any?): String = com.quavivik.common.util.JsonUtils.toJson(obj)

    fun <T> fromJson(json: String?, type: Class<T>): T? = com.quavivik.common.util.JsonUtils.fromJson(json, type)
}
