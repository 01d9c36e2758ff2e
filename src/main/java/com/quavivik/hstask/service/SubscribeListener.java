/*
 * Both callbacks come from Subscriber. The boolean is true when the request succeeded and false
 * when it failed.
 */
package com.quavivik.hstask.service;

import com.quavivik.hstask.api.model.Task;

/**
 * Told when the user subscribes to or unsubscribes from a task, with whether it succeeded.
 */
public interface SubscribeListener {
    void onSubscribe(Task task, boolean isSubscribe);

    void onUnsubscribe(Task task, boolean isUnsubscribe);
}
