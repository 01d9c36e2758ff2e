/*
 * Checks, under Robolectric's application, that OcsConfig is already set up at start and that
 * login and logout change its user id. The steps run in order within one test, so the logout check
 * sees the state the login left.
 */
package com.quavivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.quavivik.framework.app.ServiceRegistry;
import com.quavivik.hsibusiness.account.AccountHammer;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.ocs.download.OCSDownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** OcsConfig registered at the app's start (OCSHelper.init), following the signed-in identity. */
@RunWith(RobolectricTestRunner.class)
public class OcsConfigTest {

    @Test
    public void theStartRegistersTheModuleAndSignInAndOutReachTheDownloads() {
        // assertSame tests identity: the config must hold the very application object Robolectric
        // made, not merely an equal one.
        assertSame(RuntimeEnvironment.getApplication(), OcsConfig.getInstance().getContext());
        assertSame(OcsConfig.getInstance(), ServiceRegistry.getInstance().get(OcsConfig.class));

        // OCSHelper's account observer passes the user id and its token
        AccountHammer.getInstance().login(new UserInfo(10003, "小刚", ""), "token-10003");
        // The numeric id 10003 comes back as the string "10003", and the tenant id reads "0" after
        // this login.
        assertEquals("10003", OcsConfig.getInstance().getUserId());
        assertEquals("0", OcsConfig.getInstance().getTenantId());

        // signed out: the download manager's default user
        AccountHammer.getInstance().logout();
        assertEquals(OCSDownloadManager.DEFAULT_USER_ID, OcsConfig.getInstance().getUserId());
    }
}
