package com.kotlinthree.andex.a

import android.app.Activity
import android.content.Context
import android.view.View

// Stand-in for KotlinThree's andex extensions (not served), under the obfuscated names the code
// uses: a = an activity's view by id, b = a colour by resource id.

@Suppress("UNCHECKED_CAST")
fun <T : View> a(activity: Activity, id: Int): T = activity.findViewById<View>(id) as T

fun b(context: Context, id: Int): Int = context.resources.getColor(id, context.theme)
