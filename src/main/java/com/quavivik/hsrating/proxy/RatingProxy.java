/*
 * The single shared INSTANCE holds whichever Provider setProvider was last given. A later call
 * replaces the earlier one, and the field starts as null.
 */
package com.quavivik.hsrating.proxy;

/**
 * Holds the provider of ratings (the lesson ratings of the task module); the app hands it in at
 * start.
 */
public class RatingProxy {

    public static final RatingProxy INSTANCE = new RatingProxy();

    /** What the provider offers; the modules that call it add its members. */
    public interface Provider {
    }

    private Provider provider;

    public void setProvider(Provider provider) {
        this.provider = provider;
    }
}
