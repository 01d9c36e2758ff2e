/*
 * Exercises the DoraemonSDK singleton against the server's seeded hybrid and plugin packages,
 * recording each state change and each forced-online callback as a string in states. A test calls
 * listen, starts a registration or a batch sync, and waits with until for a given state string. It
 * then asserts on the recorded order, the loaded model or the stored current versions;
 * stopListening drops the listener after every test.
 */
package com.quavivik.doraemon;

import static com.quavivik.hsinterface.http.HSAPIClientTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.DoraemonConstants;
import com.quavivik.doraemon.model.HJKitHybridAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.doraemon.util.PathUtil;
import com.quavivik.framework.preference.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Hybrid (offline web) and plugin resources updated from the stand-in server (its seed offers
 * demo, forced and tool): downloaded, checked against their MD5 hash, unzipped and used; a forced
 * update asks to go online.
 */
@RunWith(RobolectricTestRunner.class)
public class DoraemonResourcesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Entries are "name state" for a resource's state change and "online url" for a forced
     * update's online address, kept in arrival order.
     */
    private final List<String> states = new ArrayList<>();

    private void listen() {
        DoraemonSDK.getInstance().setOnDoraemonStateListener(new DoraemonSDK.OnDoraemonStateListener() {
            @Override
            public void onStateChanged(HJKitResource resource, int state) {
                states.add(resource.getOriginalName() + " " + state);
            }

            @Override
            public void forceUpdateOnlineUrl(String url) {
                states.add("online " + url);
            }
        });
    }

    @After
    public void stopListening() {
        // The SDK is shared across tests, so the listener that writes into this test's list is
        // removed once the test ends.
        DoraemonSDK.getInstance().setOnDoraemonStateListener(null);
    }

    /**
     * Polls through waitFor and also idles the main looper on every check, so callbacks posted
     * there reach states; it fails after waitFor's time limit if the state never appears.
     */
    private void until(String state) throws Exception {
        waitFor(() -> {
            ShadowLooper.idleMainLooper();
            return states.contains(state);
        });
    }

    @Test
    public void aServedHybridUpdateIsCheckedUnzippedAndUsed() throws Exception {
        listen();
        DoraemonSDK.getInstance().registerResource(context, new HJKitResource("demo", HJKitResourceType.HYBRID));
        until("demo " + com.quavivik.doraemon.interf.DoraemonStatus.UNZIPPED);
        // The whole sequence is compared, so an extra or skipped state fails the test.
        assertEquals(Arrays.asList("demo 2", "demo 3", "demo 5", "demo 7"), states);

        HJKitHybridAssembledResourceModel model = (HJKitHybridAssembledResourceModel) DoraemonSDK.getInstance()
                .loadResource(context, new HJKitResource("demo", HJKitResourceType.HYBRID));
        // The assembled model points its main page at the unzipped index.html under the offline
        // file path, prefixed with data:/, and keeps the online address beside it.
        assertEquals("data:/" + DoraemonConstants.getOfflineFilePath(context) + "hybrid/demo/1.0.1/index.html", model.getMainPagePath());
        assertEquals("https://m.service.example/demo/index.html", model.getMainOnlineUrl());
    }

    @Test
    public void aBatchSyncAppliesAPluginAndAForcedUpdateAsksToGoOnline() throws Exception {
        listen();
        HJKitResource forced = new HJKitResource("forced", HJKitResourceType.HYBRID);
        HJKitResource tool = new HJKitResource("tool", HJKitResourceType.PLUGIN);
        DoraemonSDK.getInstance().sync(context, Arrays.asList(forced, tool));
        // States accumulate, so the second wait returns at once if the plugin was verified before
        // the forced package failed; the order of the two makes no difference.
        until("forced " + com.quavivik.doraemon.interf.DoraemonStatus.VERIFY_FAILED);
        until("tool " + com.quavivik.doraemon.interf.DoraemonStatus.VERIFIED);
        assertTrue(states.toString(), states.contains("online https://m.service.example/forced/"));
        // the package that failed its check is not used; the plugin is current
        assertEquals("", PreferenceHelper.getString(PathUtil.getCurrentPreferenceKey(forced), ""));
        assertEquals("1.0.1", PreferenceHelper.getString(PathUtil.getCurrentPreferenceKey(tool), ""));
    }
}
