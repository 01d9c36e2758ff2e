package com.quavivik.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a method whose work (and callback) runs on a worker thread.
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface Async {
}
