/*
 * Single-method callback interface; implementers respond whenever onGratuityCountUpdate is
 * invoked.
 */
package com.quavivik.hstask.teacher.gratuity

interface GratuityCountUpdateListener {
    fun onGratuityCountUpdate()
}
