/*
 * Top-level helpers that parse color strings into ARGB ints, falling back to 0 or black on bad
 * input, and that test strings for null or empty.
 */
package com.quavivik.cshelf

import android.graphics.Color
import android.text.TextUtils

fun getColorValueFromRGB(RGBString: String): Int {
    var color = 0
    try {
        color = Color.parseColor(RGBString)
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return color
}

fun getAlphaColor(originalColor: String?, alpha: Float): Int {
    // Scales a 0..1 fraction to 0..255, so 0.5f gives 128, then hands off to the Int overload.
    return getAlphaColor(originalColor, Math.round(255 * alpha))
}

fun getAlphaColor(originalColor: String?, alpha: Int): Int {
    var resultColor: Int = Color.BLACK
    if (null == originalColor) {
        return resultColor
    }
    try {
        var rgbColor = originalColor
        if (!originalColor.contains("#")) {
            rgbColor = "#${rgbColor}"
        }

        var alphaHex = java.lang.Long.toHexString(alpha.toLong());

        // A single hex digit is zero-padded, so alpha 8 turns #ff0000 into #08ff0000.
        if (alphaHex.length == 1) {
            alphaHex = "0${alphaHex}"
        }
        rgbColor = rgbColor.replace("#", "#${alphaHex}")
        resultColor = Color.parseColor(rgbColor)
    } catch (exception: Exception) {
        // unparsable colors fall back to black
    }
    return resultColor
}

fun isEmptyString(string: String?): Boolean {
    if (null != string) {
        return TextUtils.isEmpty(string)
    }
    return true
}
