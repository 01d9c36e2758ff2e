/*
 * AspectJ around-closure whose run passes its stored state (the activity, the saved-state Bundle
 * and the join point, in that order) to TaskStoreActivity.onCreate_aroundBody0, ignoring run's
 * args and returning null.
 */
package com.quavivik.hstask.store;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TaskStoreOnCreateJoinPoint extends AroundClosure {
    public TaskStoreOnCreateJoinPoint(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        {
            TaskStoreActivity.onCreate_aroundBody0((TaskStoreActivity) state[0],
                    (Bundle) state[1], (JoinPoint) state[2]);
        }
        return null;
    }
}
