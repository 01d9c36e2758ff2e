/*
 * Holds one shared instance; init only records that it has been prepared.
 */
package com.quavivik.content.exercise.view;

/**
 * The exercise views of the content module, prepared once at start (init).
 */
public class ExerciseViews {

    public static final ExerciseViews INSTANCE = new ExerciseViews();

    private boolean initialized;

    public void init() {
        initialized = true;
    }
}
