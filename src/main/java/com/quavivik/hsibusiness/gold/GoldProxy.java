/*
 * One shared instance with a single provider slot. setProvider overwrites it, so the last caller
 * wins and null clears it. Provider declares no methods.
 */
package com.quavivik.hsibusiness.gold;

/**
 * Holds the app's provider of the user's gold for the business modules; the app hands it in at start.
 */
public class GoldProxy {

    public static final GoldProxy INSTANCE = new GoldProxy();

    /** What the app provides; the modules that call it add its members. */
    public interface Provider {
    }

    private Provider provider;

    public void setProvider(Provider provider) {
        this.provider = provider;
    }
}
