/*
 * Callbacks for a view size change, given as a direction, and for setting up a gesture detector.
 */
package com.quavivik.ocs.playv5.observer;

public interface ViewObserver {
    void onViewSizeChanged(int direction);

    void initGestureDetector();
}
