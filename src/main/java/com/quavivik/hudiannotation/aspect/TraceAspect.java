/*
 * Woven code gets the single instance through aspectOf and calls onMethodExecution, which logs the
 * long signature and source location at debug level.
 */
package com.quavivik.hudiannotation.aspect;

import android.util.Log;

import org.aspectj.lang.JoinPoint;

/**
 * The aspect behind @Trace: the woven code reports each traced method's execution here, and it is
 * logged with the method's signature and source line.
 */
public class TraceAspect {

    private static final TraceAspect INSTANCE = new TraceAspect();

    public static TraceAspect aspectOf() {
        return INSTANCE;
    }

    public void onMethodExecution(JoinPoint joinPoint) {
        Log.d("TraceAspect", joinPoint.getSignature().toLongString() + " at "
                + joinPoint.getSourceLocation());
    }
}
