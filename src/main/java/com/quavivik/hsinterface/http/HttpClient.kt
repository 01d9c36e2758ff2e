/*
 * A Kotlin object whose send is HSAPIClient.execute with no tag; sendWithTag adds a tag.
 */
package com.quavivik.hsinterface.http

import com.quavivik.framework.api.request.BaseAPIRequest

/**
 * HTTP facade; runs through [HSAPIClient].
 */
object HttpClient {

    fun <T> send(request: BaseAPIRequest<*>, responseClass: Class<T>, callback: HSAPICallback<T>?) {
        // A null callback is accepted, because HSAPIClient supplies an empty one.
        HSAPIClient.execute(request, responseClass, callback, null)
    }
}
