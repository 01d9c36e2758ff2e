package com.quavivik.hsibusiness.share;

/**
 * Holds the app's provider of sharing for the business modules; the app hands it in at start.
 */
public class ShareProxy {

    public static final ShareProxy INSTANCE = new ShareProxy();

    /** What the app provides; the modules that call it add its members. */
    public interface Provider {
    }

    private Provider provider;

    public void setProvider(Provider provider) {
        this.provider = provider;
    }
}
