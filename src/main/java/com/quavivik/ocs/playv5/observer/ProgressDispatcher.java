package com.quavivik.ocs.playv5.observer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton that sends page, step and time progress to every registered ProgressObserver.
 */
public class ProgressDispatcher extends ObserverRegistry<ProgressObserver> {

    private static ProgressDispatcher instance;

    private ProgressDispatcher() {
        // Replaces the list created by the ObserverRegistry field initializer with a new empty
        // copy-on-write one.
        observers = new CopyOnWriteArrayList<>();
    }

    public static ProgressDispatcher getInstance() {
        if (instance == null) {
            instance = new ProgressDispatcher();
        }
        return instance;
    }

    public void notifyPageChanged(int progress) {
        // The loop runs without the registry lock. It iterates a snapshot, so adding or removing
        // an observer from inside a callback does not disturb it.
        for (ProgressObserver observer : observers) {
            observer.onPageChanged(progress);
        }
    }

    public void notifyStepChanged(int progress) {
        for (ProgressObserver observer : observers) {
            observer.onStepChanged(progress);
        }
    }

    public void notifyTimeChanged(long time) {
        for (ProgressObserver observer : observers) {
            observer.onTimeChanged(time);
        }
    }
}
