/*
 * Calls updateEnvironment to recompute the static host fields, then checks that the courseware,
 * media and editor hosts all match the release environment.
 */
package com.quavivik.ocs.constant;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The OCS hosts follow the app's environment (release in this build). */
public class ServerUrlsTest {

    @Test
    public void theReleaseEnvironmentUsesTheReleaseHostsEditorIncluded() {
        ServerUrls.updateEnvironment();

        assertEquals("https://courseware.api.example", ServerUrls.coursewareUrl);
        assertEquals("https://p1.files.example", ServerUrls.mediaUrl);
        assertEquals("https://editor.files.example", ServerUrls.editorUrl);
    }
}
