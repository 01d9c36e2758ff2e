/*
 * One shared instance keeps the listeners. subscribe and unsubscribe each send one request whose
 * Outcome remembers the task and the direction. The outcome then reports success or failure to
 * every listener present when the reply arrives. Listeners stay held until they are removed.
 */
package com.quavivik.hstask.service;

import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hstask.api.TaskApi;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.api.model.TaskResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Subscribes the user to tasks and unsubscribes them (TaskApi), then tells every registered
 * listener the outcome. register and addListener are one registration.
 */
public class Subscriber {

    private static final Subscriber INSTANCE = new Subscriber();

    /**
     * Copy-on-write, so listeners can be added or removed while a reply is being delivered.
     */
    private final List<SubscribeListener> listeners = new CopyOnWriteArrayList<>();

    public static Subscriber getInstance() {
        return INSTANCE;
    }

    public void register(SubscribeListener listener) {
        // Registering the same listener twice keeps a single entry.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(SubscribeListener listener) {
        listeners.remove(listener);
    }

    /**
     * SubscriberListener extends SubscribeListener, so these act on the same list as register and
     * unregister.
     */
    public void addListener(SubscriberListener listener) {
        register(listener);
    }

    public void removeListener(SubscriberListener listener) {
        unregister(listener);
    }

    public void subscribe(Task task) {
        // The task must be non-null, because its id is read at once.
        TaskApi.Companion.subscribeTask(task.getID(), new Outcome(task, true));
    }

    public void unsubscribe(Task task) {
        TaskApi.Companion.unSubscribeTask(task.getID(), new Outcome(task, false));
    }

    /**
     * Being an inner class, it reads the listener list as it is when the reply arrives, not when
     * the request was sent.
     */
    private class Outcome extends HSAPICallback<TaskResult> {
        private final Task task;
        private final boolean subscribe;

        Outcome(Task task, boolean subscribe) {
            this.task = task;
            this.subscribe = subscribe;
        }

        @Override
        public void onRequestSuccess(TaskResult data, int statusCode) {
            notifyListeners(true);
        }

        @Override
        public boolean onRequestFail(TaskResult data, int statusCode) {
            notifyListeners(false);
            // Listeners hear of the failure first; the base class then decides the return value.
            return super.onRequestFail(data, statusCode);
        }

        private void notifyListeners(boolean success) {
            for (SubscribeListener listener : listeners) {
                if (subscribe) {
                    listener.onSubscribe(task, success);
                } else {
                    listener.onUnsubscribe(task, success);
                }
            }
        }
    }
}
