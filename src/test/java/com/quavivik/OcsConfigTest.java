package com.quavivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.quavivik.framework.app.RunTimeManager;
import com.quavivik.framework.app.ServiceRegistry;
import com.quavivik.ocs.download.OCSDownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** OcsConfig registered at the start as OCSHelper.init does, with the signed-in identity. */
@RunWith(RobolectricTestRunner.class)
public class OcsConfigTest {

    @Test
    public void registeringGivesTheModuleTheAppAndTheIdentityGoesToTheDownloads() {
        RunTimeManager.instance().registerComponent(OcsConfig.class, OcsConfig.getInstance());
        assertSame(RuntimeEnvironment.getApplication(), OcsConfig.getInstance().getContext());
        assertSame(OcsConfig.getInstance(), ServiceRegistry.getInstance().get(OcsConfig.class));

        // OCSHelper passes the user id and its token
        OcsConfig.getInstance().updateIdentity("10003", "token-10003");
        assertEquals("10003", OcsConfig.getInstance().getUserId());
        assertEquals("0", OcsConfig.getInstance().getTenantId());

        // signed out: the download manager's default user
        OcsConfig.getInstance().updateIdentity(null, null);
        assertEquals(OCSDownloadManager.DEFAULT_USER_ID, OcsConfig.getInstance().getUserId());
    }
}
