package com.kotlinthree.andex.d

import android.view.View

// Stand-in for KotlinThree's andex extensions (not served), under the obfuscated name the code
// uses: a = a child view by id.

@Suppress("UNCHECKED_CAST")
fun <T : View> View.a(id: Int): T = findViewById<View>(id) as T
