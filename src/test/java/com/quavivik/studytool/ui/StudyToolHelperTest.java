/*
 * Tests how the study.json config is fetched, stored and served. registerStudyResource starts a
 * request whose answer ends up in the "config" preference. DoraemonSDK.loadResource then serves
 * either the bundled copy or a stored update, and both tests tell these apart by the display flag
 * of the study_tool_h section.
 */
package com.quavivik.studytool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quavivik.doraemon.DoraemonSDK;
import com.quavivik.doraemon.api.DoraemonAPI;
import com.quavivik.doraemon.logic.HJKitConfigResourceHandler;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.HJKitConfigAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.framework.preference.PreferenceHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class StudyToolHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() throws Exception {
        // The config is checked once per process; each test is a new start of the app.
        Field checked = DoraemonAPI.class.getDeclaredField("configIsChecked");
        // The null target works only because the field is static, and setAccessible allows the
        // write whatever its access.
        checked.setAccessible(true);
        checked.setBoolean(null, false);
    }

    private static JSONObject studyConfig(HJKitConfigAssembledResourceModel model) {
        // optJSONObject gives null for a missing section, so a config without study_tool_h fails
        // the callers with NullPointerException rather than an assertion.
        return model.getConfig().optJSONObject("study_tool_h");
    }

    private HJKitConfigAssembledResourceModel load() {
        // Loaded afresh for each check, so an update stored in between is seen.
        return (HJKitConfigAssembledResourceModel) DoraemonSDK.getInstance()
                .loadResource(context, new HJKitResource("study.json", HJKitResourceType.CONFIG));
    }

    @Test
    public void theStartsConfigRequestReachesTheServerAndItsAnswerIsStored() throws Exception {
        StudyToolHelper.registerStudyResource(context);

        // Waits up to 15 seconds. Idling the main looper runs the callbacks the request posted
        // there, and the 20 ms sleep gives background threads time to answer.
        long end = System.currentTimeMillis() + 15000;
        while (PreferenceHelper.getString("config", null) == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // The stand-in server's config for the release environment (seed.json) hides the
        // horizontal tools, which the bundled study.json shows.
        assertNotNull("no config stored", PreferenceHelper.getString("config", null));
        assertFalse(studyConfig(load()).getBoolean("display"));
        assertEquals(4, load().getConfig().getJSONObject("study_tool").getJSONArray("items").length());
    }

    @Test
    public void theBundledConfigServesUntilAParseableUpdateIsStored() throws Exception {
        HJKitResource study = new HJKitResource("study.json", HJKitResourceType.CONFIG);
        assertTrue(studyConfig(load()).getBoolean("display"));

        HJKitConfigResourceHandler handler = new HJKitConfigResourceHandler();
        // Text that does not parse is not stored over the bundled copy, so display stays true.
        handler.onHandleResource(context, study, "not json");
        assertTrue(studyConfig(load()).getBoolean("display"));

        // A parseable answer replaces the bundled copy at once, and the next load already reads
        // display false.
        handler.onHandleResource(context, study, "{\"config\":{\"study_tool_h\":{\"display\":false}}}");
        assertFalse(studyConfig(load()).getBoolean("display"));
    }
}
