/*
 * Plays the calls of a whole page for BrowserTest, which cannot rely on the WebView to run the
 * page's script.
 */
package com.quavivik.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.quavivik.share.DummyActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays a page's calls to the app, as the page's script would (Robolectric's WebView runs no
 * JavaScript): fetches the page the in-app browser loaded, makes each HJApp.invoke(name, data,
 * callback) call of its script on the object the browser gave the page (running a share in the
 * share screen the call started), and returns the JS calls the app answered the page with.
 */
public final class PageDriver {

    /**
     * Captures the name, data and callback of each call. Only single-quoted arguments with no
     * quote inside them are matched; any other call in the page is skipped.
     */
    private static final Pattern CALL = Pattern.compile("HJApp\\.invoke\\('([^']*)', '([^']*)', '([^']*)'\\)");

    private PageDriver() {
    }

    public static List<String> run(Activity activity) throws Exception {
        WebView webView = activity.findViewById(R.id.js_web_view);
        ShadowWebView page = shadowOf(webView);
        String html;
        // The page is fetched again from the URL the WebView last loaded, which is the test
        // server's address.
        try (InputStream in = new URL(page.getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Object bridge = page.getJavascriptInterface(JSBridge.NAME);
        List<String> replies = new ArrayList<>();
        Matcher call = CALL.matcher(html);
        while (call.find()) {
            String before = page.getLastEvaluatedJavascript();
            // The bridge is only known as Object here, so its public invoke(String, String,
            // String) is found and called by reflection.
            bridge.getClass().getMethod("invoke", String.class, String.class, String.class)
                    .invoke(bridge, call.group(1), call.group(2), call.group(3));
            ShadowLooper.idleMainLooper();
            // Only peeked, so activities other than the share screen stay recorded for the test to
            // check. A DummyActivity intent is consumed and built, so the share runs before the
            // reply is read.
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(DummyActivity.class.getName())) {
                Robolectric.buildActivity(DummyActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
                ShadowLooper.idleMainLooper();
            }
            // A reply is recorded only when the last evaluated script changed. A call that answers
            // nothing, or answers with the same script as the previous call, adds nothing.
            String after = page.getLastEvaluatedJavascript();
            if (after != null && !after.equals(before)) {
                replies.add(after);
            }
        }
        return replies;
    }
}
