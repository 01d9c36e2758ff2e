/*
 * Subclasses TaskRunner.Task, passing its param through and adding nothing.
 */
package com.quavivik.common.task;

/**
 * Another name for {@link TaskRunner.Task}.
 */
public abstract class SimpleTask<P, R> extends TaskRunner.Task<P, R> {

    public SimpleTask(P param) {
        super(param);
    }
}
