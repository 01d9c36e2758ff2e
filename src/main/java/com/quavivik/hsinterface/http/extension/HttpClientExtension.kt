/*
 * An extension on the HttpClient object that bypasses HttpClient and calls HSAPIClient directly
 * with the tag; a null tag makes it the same as HttpClient.send.
 */
package com.quavivik.hsinterface.http.extension

import com.quavivik.framework.api.request.BaseAPIRequest
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.http.HSAPIClient
import com.quavivik.hsinterface.http.HttpClient

/**
 * Sends the request under a tag, so that HttpRequestManager.cancelRequests(tag) can cancel it.
 */
fun <T> HttpClient.sendWithTag(request: BaseAPIRequest<*>, responseClass: Class<T>, callback: HSAPICallback<T>?, tag: Any?) {
    HSAPIClient.execute(request, responseClass, callback, tag)
}
