package com.quavivik.normandy.app.discover;

import com.quavivik.cshelf.config.ShelfConfig;

/**
 * The app's discover shelf, provided to the content shelf.
 */
public class DiscoverShelfProvider implements ShelfConfig.Provider {
}
