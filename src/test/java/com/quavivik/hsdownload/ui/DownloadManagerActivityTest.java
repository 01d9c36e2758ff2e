/*
 * Queues a download through the DownloadTaskManager singleton, then opens DownloadManagerActivity
 * to check that its list shows that one task, titled with the name passed to download.
 */
package com.quavivik.hsdownload.ui;

import static com.quavivik.hsinterface.http.HSAPIClientTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.quavivik.download.DownloadTaskManager;
import com.quavivik.normandy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerActivityTest {

    @Test
    public void downloadsListTheDownloadManagersItems() throws Exception {
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lesson.zip").getPath();
        // Holds the callback's code, which is -1 until it arrives; the array lets the lambda write
        // it, and waitFor polls until the code is 0.
        int[] queued = {-1};
        DownloadTaskManager.getInstance().download(System.getProperty("quavivik.api.host") + "/no/such/lesson.zip",
                path, "lesson.zip", "lesson", "k1", (code, items) -> {
                    queued[0] = code;
                    return true;
                });
        waitFor(() -> queued[0] == 0);

        DownloadManagerActivity downloads = Robolectric.setupActivity(DownloadManagerActivity.class);
        ListView list = downloads.findViewById(R.id.menu_list);
        waitFor(() -> list.getAdapter() != null);
        // Exactly one row is expected: the list's items are maps, and the title key carries the
        // download's name.
        assertEquals(1, list.getCount());
        assertEquals("lesson.zip", ((Map<?, ?>) list.getItemAtPosition(0)).get("title"));
    }
}
