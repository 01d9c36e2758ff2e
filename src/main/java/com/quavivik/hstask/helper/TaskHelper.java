/*
 * Holds the single TaskHelper and the Provider the app sets on it. The provider sits in a plain
 * field, so it is null until setProvider is called.
 */
package com.quavivik.hstask.helper;

/**
 * The task module's link to the app: the app hands in its provider (normandy's TaskModule) at
 * start.
 */
public class TaskHelper {

    private static final TaskHelper INSTANCE = new TaskHelper();

    /** What the app provides to the task module; the task screens that call it add its members. */
    public interface Provider {
    }

    private Provider provider;

    public static TaskHelper getInstance() {
        return INSTANCE;
    }

    public void setProvider(Provider provider) {
        this.provider = provider;
    }
}
