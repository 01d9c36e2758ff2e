package com.quavivik.hsbase.mvp;

/**
 * A view of the MVP pattern, typed against its presenter.
 */
public interface IMVPView<P> {
}
