/*
 * Keeps one static list of receivers for the whole process and, on every post, calls each of them
 * in registration order on the posting thread.
 */
package com.quavivik.hsinterface.bus;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Events between modules: a module posts an action with its parameters, and every registered
 * receiver hears it.
 */
public class ModuleBus {

    public interface Receiver {
        void onEvent(String module, String action, Map<String, String> params);
    }

    /**
     * Copy-on-write lets a receiver register or unregister during post without breaking the loop,
     * which sees the list as it was when post began.
     */
    private static final List<Receiver> RECEIVERS = new CopyOnWriteArrayList<>();

    public static void register(Receiver receiver) {
        // Duplicates are allowed, so a receiver added twice hears each post twice.
        RECEIVERS.add(receiver);
    }

    public static void unregister(Receiver receiver) {
        RECEIVERS.remove(receiver);
    }

    public static void post(String module, String action, Map<String, String> params) {
        // An exception from one receiver ends the loop, so later receivers miss that post.
        for (Receiver receiver : RECEIVERS) {
            receiver.onEvent(module, action, params);
        }
    }
}
