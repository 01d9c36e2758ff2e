package com.quavivik.cshelf.config;

/**
 * The content shelf's link to the app: the app hands in the provider of its shelves (the discover
 * shelf) at start.
 */
public class ShelfConfig {

    public static final ShelfConfig INSTANCE = new ShelfConfig();

    /** What the app provides to the shelf; the shelf views that call it add its members. */
    public interface Provider {
    }

    private Provider provider;

    public void setProvider(Provider provider) {
        this.provider = provider;
    }
}
