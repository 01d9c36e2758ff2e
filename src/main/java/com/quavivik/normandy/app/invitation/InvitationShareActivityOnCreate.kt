/*
 * Acts as an AspectJ around-closure that unpacks its saved state and runs
 * InvitationShareActivity's onCreate body with it.
 */
package com.quavivik.normandy.app.invitation

import android.os.Bundle
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

// Runs the woven onCreate body of InvitationShareActivity.
class InvitationShareActivityOnCreate(args: Array<out Any>) : AroundClosure(args) {
    override fun run(args: Array<out Any>): Any? {
        val state = this.state
        // The casts need the activity, a nullable Bundle and the JoinPoint in this order. Any
        // other order throws ClassCastException.
        InvitationShareActivity.onCreate_aroundBody0(state[0] as InvitationShareActivity, state[1] as Bundle?, state[2] as JoinPoint)
        return null
    }

}
