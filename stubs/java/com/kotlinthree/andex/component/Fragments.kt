package com.kotlinthree.andex.component

import android.support.v4.app.Fragment
import android.view.View

// Stand-in for KotlinThree's andex extensions (not served): a fragment's view by id.

fun Fragment.find(id: Int): View? = view?.findViewById(id)
