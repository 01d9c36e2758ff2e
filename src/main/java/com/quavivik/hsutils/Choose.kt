/*
 * Kotlin spellings of ObjectUtils.choose: a top-level function and a Boolean extension.
 */
package com.quavivik.hsutils

fun <T> choose(condition: Boolean, whenTrue: T, whenFalse: T): T = ObjectUtils.choose(condition, whenTrue, whenFalse)

fun <T> Boolean.ternary(whenTrue: T, whenFalse: T): T = ObjectUtils.choose(this, whenTrue, whenFalse)
