/*
 * Two argument-less hooks with no results; implementers define what loading and release do.
 */
package com.quavivik.hsbase.mvp;

/**
 * A presenter driven by its view's lifecycle: asked for data when the view is ready, released
 * when it is destroyed.
 */
public interface ILifecyclePresenter {

    void onNeedData();

    void onDestroy();
}
