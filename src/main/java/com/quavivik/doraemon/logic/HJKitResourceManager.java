/*
 * A static ConcurrentHashMap that any thread can use; putting a name again replaces its resource.
 */
package com.quavivik.doraemon.logic;

import com.quavivik.doraemon.model.HJKitResource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registered resources by original name.
 */
public final class HJKitResourceManager {

    private static final Map<String, HJKitResource> RESOURCES = new ConcurrentHashMap<>();

    private HJKitResourceManager() {
    }

    public static void put(String name, HJKitResource resource) {
        RESOURCES.put(name, resource);
    }

    public static HJKitResource get(String name) {
        // ConcurrentHashMap rejects a null key, so a null name returns null here instead.
        return name == null ? null : RESOURCES.get(name);
    }
}
