package com.quavivik.browser;

import com.quavivik.js.JSEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * What a caller hands to a page it opens (its JS event, web view callback, options, action-bar
 * colours and browse action), kept under the key the page's intent carries
 * (js_web_view_js_event_key_of_time) until the page's screen is gone.
 */
public class JSWebViewStore {

    private static final JSWebViewStore INSTANCE = new JSWebViewStore();

    private final Map<String, JSEvent> events = new HashMap<>();
    private final Map<String, WebViewCallback> callbacks = new HashMap<>();
    private final Map<String, WebBrowserOptions> options = new HashMap<>();
    private final Map<String, OCSManager> ocsManagers = new HashMap<>();
    private final Map<String, String> browseActions = new HashMap<>();

    public static JSWebViewStore getInstance() {
        return INSTANCE;
    }

    public void putJSEvent(String key, JSEvent event) {
        events.put(key, event);
    }

    public void putWebViewCallback(String key, WebViewCallback callback) {
        callbacks.put(key, callback);
    }

    public void putOptions(String key, WebBrowserOptions value) {
        options.put(key, value);
    }

    public void putOcsManager(String key, OCSManager ocsManager) {
        ocsManagers.put(key, ocsManager);
    }

    public void putBrowseAction(String key, String browseAction) {
        browseActions.put(key, browseAction);
    }

    public WebViewCallback getWebViewCallback(String key) {
        return callbacks.get(key);
    }

    /** Forgets what was kept for the page of this key. */
    public void remove(String key) {
        events.remove(key);
        callbacks.remove(key);
        options.remove(key);
        ocsManagers.remove(key);
        browseActions.remove(key);
    }
}
