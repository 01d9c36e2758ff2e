/*
 * Passes the app's shelf provider to shelf views. A view calls withProvider. If setProvider has
 * already run, the view gets the provider at once; otherwise it is queued until setProvider
 * delivers to every queued listener. A view that goes away before that should call removeListener.
 * The queue and the provider are plain fields with no locking.
 */
package com.quavivik.cshelf.config;

import com.quavivik.cshelf.view.listener.ICShelfViewCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The content shelf's link to the app: the app hands in the provider of its shelves (the discover
 * shelf) at start. The app does so at its delayed start, so a shelf view shown before waits for it
 * (withProvider).
 */
public class ShelfConfig {

    public static final ShelfConfig INSTANCE = new ShelfConfig();

    /** What the app provides to its shelves: the view callback that loads their components, makes their adapter and hears element taps. */
    public interface Provider extends ICShelfViewCallback {
    }

    /** Told of the provider once there is one. */
    public interface ProviderListener {
        void onProvider(Provider provider);
    }

    private Provider provider;
    private final List<ProviderListener> waiting = new ArrayList<>();

    public void setProvider(Provider provider) {
        this.provider = provider;
        // Copying and then clearing lets a listener call withProvider or removeListener during
        // onProvider without changing the list being walked. Each queued listener is told once.
        List<ProviderListener> listeners = new ArrayList<>(waiting);
        waiting.clear();
        for (ProviderListener listener : listeners) {
            listener.onProvider(provider);
        }
    }

    /** Hands the provider to the listener now, or once the app hands it in. */
    public void withProvider(ProviderListener listener) {
        if (provider != null) {
            // Runs on the caller's thread before withProvider returns.
            listener.onProvider(provider);
        } else {
            // A listener added twice is queued twice and told twice.
            waiting.add(listener);
        }
    }

    /** A listener that no longer waits (its view is gone). */
    public void removeListener(ProviderListener listener) {
        // Removes one occurrence; a listener that was already told is no longer in the list.
        waiting.remove(listener);
    }
}
