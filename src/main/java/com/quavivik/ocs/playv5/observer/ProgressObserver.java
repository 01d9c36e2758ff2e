/*
 * Callbacks that ProgressDispatcher sends for time, step and page changes.
 */
package com.quavivik.ocs.playv5.observer;

public interface ProgressObserver {
    public void onTimeChanged(long progress);
    public void onStepChanged(int step);
    public void onPageChanged(int step);
}
