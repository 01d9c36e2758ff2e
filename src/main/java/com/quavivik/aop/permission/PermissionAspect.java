package com.quavivik.aop.permission;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * The aspect woven around the OCS player screens' onCreate: the woven code hands it the join point
 * linked to the screen's closure, and the advice proceeds into the real onCreate body. The
 * permissions these screens use need no runtime request on this host.
 */
public class PermissionAspect {

    private static final PermissionAspect INSTANCE = new PermissionAspect();

    public static PermissionAspect aspectOf() {
        return INSTANCE;
    }

    public Object aroundOnCreate(ProceedingJoinPoint joinPoint) throws Throwable {
        return joinPoint.proceed();
    }
}
