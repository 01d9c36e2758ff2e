/*
 * A map from type to implementation shared across threads; registering the same type again
 * replaces the earlier entry.
 */
package com.quavivik.framework.app;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's services by the type they serve: a module registers its implementation at start and
 * others look it up.
 */
public final class ServiceRegistry {

    private static final ServiceRegistry INSTANCE = new ServiceRegistry();

    /**
     * ConcurrentHashMap rejects null keys and values, so registering null throws
     * NullPointerException.
     */
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static ServiceRegistry getInstance() {
        return INSTANCE;
    }

    public <T> void register(Class<T> type, T service) {
        services.put(type, service);
    }

    /** The service registered for the type, or null. */
    public <T> T get(Class<T> type) {
        return type.cast(services.get(type));
    }
}
