/*
 * Checks that SchemeActivity routes an app URI to its registered screen, passing the query
 * parameters as string extras, and then finishes itself. It also covers two failure kinds: a URI
 * that is not registered, and a URI registered to a class this build lacks. Both must start
 * nothing and toast the same message. Only onCreate is driven, so routing must be complete by the
 * end of create.
 */
package com.quavivik.normandy.app.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.quavivik.normandy.R;
import com.quavivik.normandy.app.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SchemeActivityTest {

    @Test
    public void anAppUriOpensItsScreenWithTheQueryAsExtras() {
        SchemeActivity activity = open("quavivik://com.quavivik.normandy/?from=studytool");

        // The query "from=studytool" becomes the string extra "from" on the started intent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("studytool", next.getStringExtra("from"));
        // The routing screen finishes itself whether or not a target was found.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aUriWithNoScreenShowsTheMessage() {
        String message = RuntimeEnvironment.getApplication().getString(R.string.scheme_no_screen);
        // Not registered at all, and registered for a screen this build does not hold.
        SchemeActivity.Companion.registerSchemes(java.util.Collections.singletonMap("quavivik://com.quavivik.normandy/unheld", "com.quavivik.normandy.Unheld"));
        for (String uri : new String[]{"quavivik://com.quavivik.normandy/nothing", "quavivik://com.quavivik.normandy/unheld?id=1"}) {
            SchemeActivity activity = open(uri);

            // The URI is passed as the assertion message, which shows which of the two cases
            // failed.
            assertNull(uri, shadowOf(activity).getNextStartedActivity());
            assertEquals(uri, message, ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
        }
    }

    private static SchemeActivity open(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Only create is run; later lifecycle steps are not needed for the assertions.
        return Robolectric.buildActivity(SchemeActivity.class, intent).create().get();
    }
}
