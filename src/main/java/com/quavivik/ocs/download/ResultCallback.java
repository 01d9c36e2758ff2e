/*
 * Single-method callback that hands one result of type T back.
 */
package com.quavivik.ocs.download;

public interface ResultCallback<T> {
	void onResult(T t);
}
