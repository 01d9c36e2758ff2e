package com.quavivik.hstask.teacher.gratuity

import com.quavivik.js.JSEvent

/**
 * The events of the teacher gratuity page; the teacher screen that opens it hears of a gratuity
 * given through its listener.
 */
class GratuityJSEvent(val listener: GratuityCountUpdateListener?) : JSEvent()
