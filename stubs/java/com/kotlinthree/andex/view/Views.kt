package com.kotlinthree.andex.view

import android.view.View

// Stand-in for KotlinThree's andex extensions (not served): a child view by id.

@Suppress("UNCHECKED_CAST")
fun <T : View> View.find(id: Int): T = findViewById<View>(id) as T

fun View.findView(id: Int): View = findViewById<View>(id)!!
