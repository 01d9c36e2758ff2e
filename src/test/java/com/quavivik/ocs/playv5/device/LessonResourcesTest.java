/*
 * Fetches lesson resources from the media host with the lesson opened online through
 * Lessons.open(true, 0) before each test. The serve helper changes which file the host returns for
 * a path. This lets one test change a whiteboard on the server and check how ResourceDownloader's
 * cache responds. Other tests cover font download and registration through FontManager, whiteboard
 * parsing by WhiteboardDataTask, host resolution in ServerPaths and picture loading by
 * ImageLoader.
 */
package com.quavivik.ocs.playv5.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.quavivik.htmlparse.HtmlParseManager;
import com.quavivik.ocs.constant.HostType;
import com.quavivik.ocs.constant.ServerUrls;
import com.quavivik.ocs.player.djinni.FontInfo;
import com.quavivik.ocs.player.djinni.WbElementInfo;
import com.quavivik.ocs.playv5.Lessons;
import com.quavivik.ocs.playv5.core.task.WhiteboardDataTask;
import com.quavivik.ocs.playv5.font.FontManager;
import com.quavivik.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Lesson fonts, texts, whiteboards and pictures from the stand-in media host, and their cache. */
@RunWith(RobolectricTestRunner.class)
public class LessonResourcesTest {

    /**
     * The whiteboard path on the host; its file is stubs/server/ocs/media/wb-5003.json, which the
     * tests read directly to compare.
     */
    private static final String WHITEBOARD = "/ocs/media/wb-5003.json";

    @Before
    public void openOnline() throws Exception {
        Lessons.open(true, 0);
    }

    @After
    public void tearDown() throws Exception {
        Lessons.close();
    }

    /** Points a path of the stand-in media host, which runs outside the test's sandbox, at a file. */
    private static void serve(String path, String file) throws Exception {
        // Looking StubServer up by name through the system class loader reaches the host's own
        // STORE; the StubServer imported here is loaded inside the Robolectric sandbox and has
        // separate statics. Every later call is reflective, because these objects come from
        // another loader and cannot be cast.
        Object store = Class.forName(StubServer.class.getName(), true, ClassLoader.getSystemClassLoader()).getField("STORE").get(null);
        // The "ocsMedia" object of the store holds one entry per served path.
        Object media = store.getClass().getMethod("getAsJsonObject", String.class).invoke(store, "ocsMedia");
        Object entry = media.getClass().getMethod("getAsJsonObject", String.class).invoke(media, path);
        // Changing the entry's "file" property switches the response for that path without
        // restarting the host.
        entry.getClass().getMethod("addProperty", String.class, String.class).invoke(entry, "file", file);
    }

    @Test
    public void lessonFontsAreDownloadedRegisteredAndAnnounced() throws Exception {
        final List<String> announced = new ArrayList<>();
        // Records each announced font as its name and local path, for comparing with getFontPath
        // below.
        FontManager.getInstance().addListener((FontInfo info, String path) -> announced.add(info.getName() + " " + path));
        FontManager.getInstance().loadFonts();
        // Font loading completes asynchronously, so the test waits for the first announcement.
        Lessons.await(() -> !announced.isEmpty());

        String path = FontManager.getInstance().getFontPath("Kai");
        assertEquals("Kai " + path, announced.get(0));
        // The downloaded file must match the served kai.ttf byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/ocs/media/fonts/kai.ttf")), Files.readAllBytes(Paths.get(path)));
        // Loading also registers the typeface with the HTML parser's font registry under the
        // font's name.
        assertNotNull(HtmlParseManager.getInstance().getConfig().getFontRegistry().getTypeface("Kai"));

        // the next lesson start finds the font cached and registers it at once
        HtmlParseManager.getInstance().getConfig().getFontRegistry().clear();
        FontManager.getInstance().registerFonts();
        assertNotNull(HtmlParseManager.getInstance().getConfig().getFontRegistry().getTypeface("Kai"));
        // Releases the manager's state so later tests start without the listener and fonts.
        FontManager.getInstance().release();
    }

    @Test
    public void textsAreCachedAndFetchedAgainWhenTheServerCopyChanges() throws Exception {
        String url = ServerPaths.getElementPath(WHITEBOARD);
        String original = new String(Files.readAllBytes(Paths.get("stubs/server/ocs/media/wb-5003.json")), StandardCharsets.UTF_8);
        // The first fetch has no cached copy, so it returns the served file unchanged.
        assertEquals(original, ResourceDownloader.getText(url));

        File changed = File.createTempFile("board", ".json");
        Files.write(changed.toPath(), "{\"elements\": []}".getBytes(StandardCharsets.UTF_8));
        serve(WHITEBOARD, changed.getPath());
        try {
            // Although the server now sends other content, getText still returns the cached
            // original; getText does not check the server copy.
            assertEquals(original, ResourceDownloader.getText(url));
            // the copy saved without a Last-Modified is checked, found older and fetched again
            assertEquals("{\"elements\": []}", ResourceDownloader.getTextCached(url, null, null, null, true));
            serve(WHITEBOARD, "stubs/server/ocs/media/wb-5003.json");
            // With the original file served again, the cached changed text is still returned, so
            // this call does not fetch again.
            assertEquals("{\"elements\": []}", ResourceDownloader.getTextCached(url, null, null, null, true));
        } finally {
            // Restoring in finally keeps the original whiteboard for the other tests even if an
            // assertion fails.
            serve(WHITEBOARD, "stubs/server/ocs/media/wb-5003.json");
        }
    }

    @Test
    public void aWhiteboardIsFetchedAndParsedOnTheTaskPool() throws Exception {
        final List<WbElementInfo> elements = new ArrayList<>();
        // onResult receives the parsed list; the anonymous subclass collects it for the test
        // thread.
        new WhiteboardDataTask(WHITEBOARD) {
            @Override
            @SuppressWarnings("unchecked")
            public void onResult(Object result) {
                elements.addAll((List<WbElementInfo>) result);
            }
        }.submit();
        // Parsing runs on the task pool, so the test waits until the elements arrive.
        Lessons.await(() -> !elements.isEmpty());
        assertEquals(2, elements.size());
        assertEquals("note", elements.get(1).getText());
        // The second element's erase time is parsed as 8.0, compared with no tolerance.
        assertEquals(8.0, elements.get(1).getEraseTime(), 0);
    }

    @Test
    public void pathsTakeTheirHostOnlineAndStayLocalOffline() {
        // Called before the fields are saved, so whatever it sets in ServerUrls is the value
        // restored in finally.
        ServerPaths.getHostUrl(HostType.MEDIA);
        String media = ServerUrls.mediaUrl;
        String resource = ServerUrls.resourceUrl;
        ServerUrls.mediaUrl = "http://media.example";
        ServerUrls.resourceUrl = "http://resource.example";
        try {
            // A relative media path is joined to mediaUrl with a slash added, while an element
            // path that starts with a slash is joined to resourceUrl as it is.
            assertEquals("http://media.example/a/b.mp3", ServerPaths.getMediaPath("a/b.mp3"));
            assertEquals("http://resource.example/a/b.png", ServerPaths.getElementPath("/a/b.png"));
            assertEquals("http://media.example", ServerPaths.getHostUrl(HostType.MEDIA));
            // An element path that is already an absolute URL is returned unchanged.
            assertEquals("https://x.example/c.png", ServerPaths.getElementPath("https://x.example/c.png"));
            // Once the current item is marked offline, media paths stay local and are not prefixed
            // with the host.
            com.quavivik.ocs.OCSPlayerModel.getInstance().getCurrentItem().mIsOnline = false;
            assertEquals("a/b.mp3", ServerPaths.getMediaPath("a/b.mp3"));
        } finally {
            ServerUrls.mediaUrl = media;
            ServerUrls.resourceUrl = resource;
        }
    }

    @Test
    public void pictureUrlsLoadThroughGlideFromTheHost() throws Exception {
        // setup drives the activity through its lifecycle, so the view is attached and can be laid
        // out.
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        final ImageView view = new ImageView(activity);
        // Gives the ImageView a fixed 64 by 64 size to load into.
        activity.setContentView(view, new android.view.ViewGroup.LayoutParams(64, 64));
        ImageLoader.loadUrl(ServerPaths.getElementPath("/ocs/media/pic.png"), view);
        // Loading is asynchronous, so the test waits until a drawable has been set.
        Lessons.await(() -> view.getDrawable() != null);
    }
}
