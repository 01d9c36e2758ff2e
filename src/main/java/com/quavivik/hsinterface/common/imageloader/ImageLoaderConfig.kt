/*
 * Gives Kotlin callers a single object whose load forwards to ImageLoader.displayImage with the
 * default options created there.
 */
package com.quavivik.hsinterface.common.imageloader

import android.widget.ImageView
import com.quavivik.hsinterface.imageloader.ImageLoader

/**
 * The image loader's configuration: loads a URL into an ImageView through the app's image loader.
 * defaultConfig is this same configuration.
 */
object ImageLoaderConfig {

    val defaultConfig: ImageLoaderConfig
        get() = this

    fun load(url: String?, imageView: ImageView) {
        // A null url is passed on unchanged.
        ImageLoader.displayImage(url, imageView)
    }
}
