package com.quavivik.ocs.playv5;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Carries the activity, bundle and join point into onCreateBody. The state order must match the
 * array built in onCreate.
 */
public class OCSPlayerDemoActivityClosure extends AroundClosure {

    public OCSPlayerDemoActivityClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        OCSPlayerDemoActivity.onCreateBody((OCSPlayerDemoActivity) this.state[0], (Bundle) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }

}
