/*
 * Runs TrunkFileUtils against a licence server that refuses, through three paths: checkPermission
 * called directly and with a callback, InnerWorker fetching the trunk file itself, and checkOnLine
 * with no server reachable. The server address comes from the quavivik.api.host system property,
 * which the last test changes and then restores.
 */
package com.quavivik.trunk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.quavivik.OcsConfig;
import com.quavivik.framework.app.RunTimeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The lesson licence check stays in force: the stand-in licence server refuses and no trunk file is made. */
@RunWith(RobolectricTestRunner.class)
public class TrunkFileUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Registered before each test so that code asking RunTimeManager for OcsConfig finds an
        // instance.
        RunTimeManager.instance().registerComponent(OcsConfig.class, OcsConfig.getInstance());
    }

    @Test
    public void theLicenceServerRefusesAndNoTrunkFileIsWritten() throws InterruptedException {
        assertEquals(TrunkFileUtils.ERROR_TOKEN_ERROR, TrunkFileUtils.checkPermission(context, 3001, "10001", "token-10001"));
        // an empty token fails the file check and is sent as "-1", which is refused as well
        assertEquals(TrunkFileUtils.ERROR_TOKEN_ERROR, TrunkFileUtils.checkPermission(context, 3001, "10001", ""));

        // Capacity 1 is enough for the single callback. poll waits up to 30 s and returns null if
        // the callback never comes, which fails the assertEquals.
        final BlockingQueue<Integer> codes = new ArrayBlockingQueue<>(1);
        TrunkFileUtils.checkPermission(context, 3001, "10001", "token-10001", new CheckPermissionCallback() {
            @Override
            public void checkPermissionFinished(int code) {
                codes.add(code);
            }
        });
        assertEquals(Integer.valueOf(TrunkFileUtils.ERROR_TOKEN_ERROR), codes.poll(30, TimeUnit.SECONDS));

        // Both checks are false, so the refusals above left no trunk file for 10001.
        assertFalse(TrunkFileUtils.isTrunkFileExist("10001"));
        assertFalse(TrunkFileUtils.isTrunkFileValid(context, "10001"));
    }

    @Test
    public void theTrunkFetchGetsTheRefusalStatusAndWritesNothing() {
        String file = TrunkFileUtils.getTrunkFile("10002");
        InnerWorker worker = new InnerWorker(System.getProperty("quavivik.api.host") + "/v1/trunk?token=t&deviceid=d1", file);
        // run() executes on the test thread, so getResult is ready as soon as it returns.
        worker.run();

        // 403 is the HTTP status of the refusal, and nothing is written at the trunk path.
        assertEquals(403, worker.getResult());
        assertFalse(new File(file).exists());
    }

    @Test
    public void withoutAnAnswerTheCheckReportsTheNetworkError() {
        String host = System.getProperty("quavivik.api.host");
        System.setProperty("quavivik.api.host", "http://127.0.0.1:1");
        try {
            assertEquals(TrunkFileUtils.ERROR_NETWORK, TrunkFileUtils.checkOnLine(context, "token-10001", "10001", false));
        } finally {
            // Restored in finally so that later tests reach the server again even when the
            // assertion fails.
            System.setProperty("quavivik.api.host", host);
        }
    }
}
