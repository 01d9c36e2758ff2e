/*
 * A single start hook, called with the Application when the component is registered.
 */
package com.quavivik.framework.app;

import android.app.Application;

/**
 * A module's component that the runtime starts with the app ({@link RunTimeManager#registerComponent}).
 */
public interface RunTimeComponent {

    void init(Application application);
}
