/*
 * Gives the display size in pixels, from a context's resources or else from the system's.
 */
package com.quavivik.cshelf.helper

import android.content.Context
import android.content.res.Resources
import android.graphics.Point

object ScreenUtils {

    /** The screen's width and height in pixels. */
    fun getScreenSize(context: Context?): Point {
        // A null context falls back to system resources, whose metrics are the default display's.
        val metrics = (context?.resources ?: Resources.getSystem()).displayMetrics
        return Point(metrics.widthPixels, metrics.heightPixels)
    }
}
