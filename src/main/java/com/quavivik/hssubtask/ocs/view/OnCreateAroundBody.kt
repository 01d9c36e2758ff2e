package com.quavivik.hssubtask.ocs.view

import android.os.Bundle

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

/**
 * Runs the original onCreate body of [OCSPlayerActivity] from the woven advice.
 */
class OnCreateAroundBody(os: Array<Any?>) : AroundClosure(os) {
    override fun run(os: Array<Any?>): Any? {
        val state = this.state
        // The state array holds the activity, the nullable saved-state Bundle and the join point,
        // in that order.
        OCSPlayerActivity.onCreate_aroundBody0(state[0] as OCSPlayerActivity, state[1] as Bundle?, state[2] as JoinPoint)
        // onCreate returns nothing, so the closure yields null.
        return null
    }
}
