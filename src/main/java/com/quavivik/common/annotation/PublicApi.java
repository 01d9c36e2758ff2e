package com.quavivik.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a method that is part of a class's public API.
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface PublicApi {
}
