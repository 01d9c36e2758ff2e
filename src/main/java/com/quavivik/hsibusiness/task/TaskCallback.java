/*
 * Success carries the typed result; failure carries an int code and a message.
 */
package com.quavivik.hsibusiness.task;

/**
 * The answer of an {@link ITask} call.
 */
public interface TaskCallback<T> {

    void onSuccess(T result);

    void onFail(int code, String message);
}
