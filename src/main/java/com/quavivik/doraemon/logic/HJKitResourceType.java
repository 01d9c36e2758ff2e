/*
 * The fixed set of resource kinds, each tied to a lowercase name.
 */
package com.quavivik.doraemon.logic;

/**
 * The kinds of resource; the name is also the folder of its files and the path of its update
 * check.
 */
public enum HJKitResourceType {
    HYBRID("hybrid"),
    CONFIG("config"),
    PLUGIN("plugin");

    private final String name;

    HJKitResourceType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Returning the name lets a constant be joined into strings as "plugin" and so on.
        return name;
    }
}
