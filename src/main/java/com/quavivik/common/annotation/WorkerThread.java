package com.quavivik.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a method that must be called on a worker thread.
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface WorkerThread {
}
