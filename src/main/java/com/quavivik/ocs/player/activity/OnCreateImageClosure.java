/*
 * The around-closure that OCSPlayerImageActivity.onCreate passes to PermissionAspect. run ignores
 * params, casts state[0] to the activity, state[1] to its Bundle and state[2] to its join point,
 * and calls onCreate_aroundBody0.
 */
package com.quavivik.ocs.player.activity;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnCreateImageClosure extends AroundClosure {
    public OnCreateImageClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] params) {
        Object[] state = this.state;
        OCSPlayerImageActivity.onCreate_aroundBody0((OCSPlayerImageActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
