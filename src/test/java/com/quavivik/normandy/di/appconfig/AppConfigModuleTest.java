/*
 * Checks AppConfigProxy. A server request fills AppConfigManager's map, and each key then reads
 * its switch from that map or falls back to its default when the server omitted it. Local keys
 * read a stored preference instead.
 */
package com.quavivik.normandy.di.appconfig;

import static com.quavivik.hsinterface.http.HSAPIClientTest.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavivik.hsibusiness.appconfig.AppConfigKey;
import com.quavivik.hsibusiness.appconfig.AppConfigManager;
import com.quavivik.hsibusiness.appconfig.AppConfigProxy;
import com.quavivik.hsibusiness.appconfig.helper.AppConfigHelper;
import com.quavivik.hsinterface.preference.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppConfigModuleTest {

    @Test
    public void theAppConfigComesFromTheServerAndEachKeyReadsItsSwitch() throws Exception {
        AppConfigProxy.INSTANCE.requestConfig();
        // requestConfig is asynchronous; the appearance of the "bulb" key shows that the server's
        // answer has been stored.
        waitFor(() -> AppConfigManager.getAppConfig().containsKey("bulb"));
        assertFalse(AppConfigProxy.INSTANCE.isEnabled(AppConfigKey.KEY_BULB));
        assertTrue(AppConfigProxy.INSTANCE.isEnabled(AppConfigKey.KEY_TAB_LEAGUE));
        // not in the server's config: its default
        assertTrue(AppConfigProxy.INSTANCE.isEnabled(AppConfigKey.KEY_GUIDE));
        // AppConfigHelper reads the same stored config.
        assertTrue(AppConfigHelper.getInstance().isShowQuavivikElemnt());

        assertTrue(AppConfigProxy.INSTANCE.isEnabled(AppConfigKey.KEY_LOCAL_SHOW_WELCOME));
        // Writing false under "key_local_show_welcome" turns the local key off, so local keys
        // follow the stored preference.
        PreferenceHelper.putBoolean("key_local_show_welcome", false);
        assertFalse(AppConfigProxy.INSTANCE.isEnabled(AppConfigKey.KEY_LOCAL_SHOW_WELCOME));
    }
}
