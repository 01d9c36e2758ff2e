/*
 * Contract for a labelled indicator that can be shown and hidden; OCSPlayerLoadingView implements
 * it.
 */
package com.quavivik.ocs.playv5.widget.loading;

/**
 * A loading indicator the player shows with a label while it prepares, connects or buffers.
 */
public interface LoadingView {
    void show(String label);

    void hide();
}
