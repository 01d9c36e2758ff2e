package com.quavivik.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a method that does its work on the caller's thread.
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface Sync {
}
