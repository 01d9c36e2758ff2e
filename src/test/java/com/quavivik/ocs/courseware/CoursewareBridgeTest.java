/*
 * Tests CoursewareBridge, the object a feedback web page calls into. The snapshot upload reads a
 * fixed file in the downloader's cache root and uploads it. It answers by evaluating the success
 * or failure function named in the callbacks JSON, passing a JSON result. The upload finishes off
 * the test thread, so awaitCall keeps idling the main looper and reading the page's last evaluated
 * script. The test covers a missing file, a success, a refused tenant and closing the dialog.
 */
package com.quavivik.ocs.courseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quavivik.browser.view.HJWebView;
import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.OCSPlayerModelTest;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.device.ResourceDownloader;
import com.quavivik.ocs.playv5.widget.FeedbackDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

/** The feedback page's bridge: the courseware snapshot goes to the stand-in upload server. */
@RunWith(RobolectricTestRunner.class)
public class CoursewareBridgeTest {

    private final HJWebView page = new HJWebView(RuntimeEnvironment.getApplication());
    private boolean closed;

    @After
    public void tearDown() {
        // Releases the model singleton that the test filled with one item.
        OCSPlayerModel.getInstance().release();
    }

    /** The page's function that was called last, with its argument; waits for an upload's answer. */
    private String awaitCall(String function) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(page).getLastEvaluatedJavascript();
            if (js != null && js.startsWith(function + "(")) {
                // Strips "name(" and the closing parenthesis, so "uploaded({...})" returns
                // "{...}".
                return js.substring(function.length() + 1, js.length() - 1);
            }
            // 200 tries of 50 ms give the upload about ten seconds before the test fails.
            Thread.sleep(50);
        }
        throw new AssertionError("no call of " + function);
    }

    @Test
    public void theSnapshotIsUploadedAndThePageGetsItsAddress() throws Exception {
        OCSPlayerModelTest.registerOcs();
        OCSItemEntity item = new OCSItemEntity();
        item.mLessonID = 5001;
        item.mUserID = "10001";
        item.mXUserSign = "sign-10001";
        item.mXTenantID = "7";
        OCSPlayerModel.getInstance().setItems(Collections.singletonList(item));
        CoursewareBridge bridge = new CoursewareBridge(page, new FeedbackDialog.CloseListener() {
            @Override
            public void onClose() {
                closed = true;
            }
        });
        // Names the page functions the bridge calls on success and on failure.
        String callbacks = "{\"success\":\"uploaded\",\"failure\":\"failed\"}";
        File snapshot = new File(ResourceDownloader.getCacheRoot(), "courseware_screenshot.jpg");
        // Deleting the file makes the first upload find no snapshot and call the failure function
        // with status -9999.
        snapshot.delete();

        bridge.ocs_uploadCoursewareSnapshot(callbacks, "queued");
        assertEquals(-9999, new JSONObject(awaitCall("failed")).getInt("status"));

        write(snapshot);
        bridge.ocs_uploadCoursewareSnapshot(callbacks, "queued");
        JSONObject answer = new JSONObject(awaitCall("uploaded"));
        assertEquals("0", answer.getString("status"));
        String url = answer.getJSONObject("data").getString("serverUrl");
        // The returned address carries the tenant 7, lesson 5001 and user 10001 from the item,
        // followed by digits.
        assertTrue(url, url.matches("https://p1\\.files\\.example/ocs_feedback/7/snapshot/5001/10001\\d+\\.jpg"));

        // a sign of another tenant is refused: the page gets the status and the body
        item.mXTenantID = "8";
        bridge.ocs_uploadCoursewareSnapshot(callbacks, "queued");
        assertEquals(401, new JSONObject(awaitCall("failed")).getInt("status"));

        // Completing the feedback calls the dialog's close listener.
        bridge.ocs_feedBackComplete("{}", "");
        assertTrue(closed);
    }

    private static void write(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a small non-empty file so the next upload finds a snapshot to send.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 'j', 'p', 'g', (byte) 0xFF, (byte) 0xD9});
        }
    }
}
