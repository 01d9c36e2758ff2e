package com.quavivik.ocs.playv5.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps observers in insertion order. Add, remove and clear all lock on this. A notification
 * walks the observers as they were when it began, so an observer may register another (a page's
 * video mark does when the pages are built on "prepared").
 */
public class ObserverRegistry<T> {

    protected List<T> observers = new CopyOnWriteArrayList<T>();

    public void addObserver(T observer) {
        // Null is rejected, and an observer already present by equals is not added a second time.
        if (observer == null) {
            throw new NullPointerException("observer == null");
        }
        synchronized (this) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    public int getObserverCount() {
        return observers.size();
    }

    public synchronized void removeObserver(T observer) {
        observers.remove(observer);
    }

    public synchronized void clearObservers() {
        observers.clear();
    }
}
