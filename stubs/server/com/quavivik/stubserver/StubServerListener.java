package com.quavivik.stubserver;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the stand-in server (StubServer) before any test or the launcher runs, outside
 * Robolectric's sandbox, so that the application already finds the host setting when it boots.
 */
public class StubServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        StubServer.start();
    }
}
