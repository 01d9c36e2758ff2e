/*
 * The around-closure for OCSPlayerActivity's onCreate. run ignores params and forwards the three
 * state entries to onCreate_aroundBody0, then returns null.
 */
package com.quavivik.ocs.player.activity;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnCreateClosure extends AroundClosure {
    public OnCreateClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] params) {
        Object[] state = this.state;
        // state must hold the activity, its Bundle and its join point, in that order.
        OCSPlayerActivity.onCreate_aroundBody0((OCSPlayerActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
