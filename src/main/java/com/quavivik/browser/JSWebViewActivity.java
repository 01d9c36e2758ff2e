/*
 * Builds the screen from the extras BrowserLauncher puts in the intent and tears it down in
 * onDestroy. The title bar and its share and screenshot buttons are optional in the layout, but
 * the WebView is required. Links to the expired-login URL are taken over and handed to
 * WebCookieHelper together with the page's current URL. The share actions also use that current
 * URL.
 */
package com.quavivik.browser;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quavivik.acionbar.ActionBarActivity;
import com.quavivik.browser.helper.ShareHelper;
import com.quavivik.browser.helper.WebCookieHelper;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.js.JSContext;
import com.quavivik.js.JSWebView;

/**
 * The in-app browser's page: an optional title bar (with share and screenshot-share buttons when
 * the options show them) over a WebView that loads the URL of the intent (extras js_web_view_*)
 * with the account's cookies and token. Its pages call the app's JS handlers through JSBridge; an
 * expired-login page is redirected after the token is refreshed. A subclass may give its own
 * layout in initLayout; it must hold a WebView with the id js_web_view.
 */
public class JSWebViewActivity extends ActionBarActivity {

    public static final String EXTRA_URL = "js_web_view_url";
    public static final String EXTRA_SHOW_ACTION_BAR = "js_web_view_is_show_actionbar";
    public static final String EXTRA_TITLE = "js_web_view_title";
    public static final String EXTRA_ACTION_BAR_COLOR = "js_web_view_action_bar_color";
    public static final String EXTRA_TITLE_COLOR = "js_web_view_title_color";
    public static final String EXTRA_SHOW_SHARE = "js_web_view_is_show_share";
    public static final String EXTRA_SHOW_SCREENSHOT = "js_web_view_is_show_screenshot";
    /** The key of what the opener kept for the page in JSWebViewStore. */
    public static final String EXTRA_STORE_KEY = "js_web_view_js_event_key_of_time";

    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: every findViewById below reads the layout this sets, and a subclass's
        // override supplies its own.
        initLayout();
        final String url = getIntent().getStringExtra(EXTRA_URL);
        // Null when the layout has no title view; then no title, colours or action bar are set and
        // getHJActionBar stays null.
        final TextView title = findViewById(R.id.js_web_view_title);
        if (title != null) {
            String text = getIntent().getStringExtra(EXTRA_TITLE);
            // An empty or missing title extra shows the URL instead; for example, with no
            // EXTRA_TITLE the bar shows the text of url.
            title.setText(TextUtils.isEmpty(text) ? url : text);
            // These defaults match OCSManagerBuilder's, so an intent without colour extras looks
            // like one sent with the default colours.
            title.setBackgroundColor(getIntent().getIntExtra(EXTRA_ACTION_BAR_COLOR, 0xFFFFFFFF));
            title.setTextColor(getIntent().getIntExtra(EXTRA_TITLE_COLOR, 0xFF333333));
            title.setVisibility(getIntent().getBooleanExtra(EXTRA_SHOW_ACTION_BAR, true) ? View.VISIBLE : View.GONE);
            setHJActionBar(R.id.js_web_view_title);
        }
        webView = findViewById(R.id.js_web_view);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String loginUrl) {
                // Returning false lets the WebView load every other link itself.
                if (!loginUrl.contains(WebCookieHelper.expiredLoginUrl)) {
                    return false;
                }
                // Passes the page's current URL along with the login URL; returning true keeps the
                // WebView from loading the login URL itself.
                WebCookieHelper.loadUrlWithLoginRedirect(JSWebViewActivity.this, view, loginUrl, currentUrl(url), null, null);
                return true;
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // JavaScript is enabled first so pages can call in. The bridge needs a JSWebView to answer
        // pages, so a plain WebView from a subclass layout gets no HJApp object.
        if (webView instanceof JSWebView) {
            webView.addJavascriptInterface(new JSBridge(this, (JSWebView) webView), JSBridge.NAME);
        }
        // Shown only when both the action bar and the share extra are on; BrowserLauncher sets the
        // share extra from isShareVisible.
        View share = bar(R.id.js_web_view_share, EXTRA_SHOW_SHARE);
        if (share != null) {
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareInfo info = new ShareInfo();
                    // The title is the bar's text, or null without a title view; the description
                    // and the link both carry the current URL.
                    info.setTitle(title == null ? null : title.getText().toString());
                    info.setDescription(currentUrl(url));
                    info.setLink(currentUrl(url));
                    ShareHelper.shareOnMainThread(JSWebViewActivity.this, info, getClass().getSimpleName(), null, null,
                            webView instanceof JSContext ? (JSContext) webView : null);
                }
            });
        }
        View screenshot = bar(R.id.js_web_view_screenshot, EXTRA_SHOW_SCREENSHOT);
        if (screenshot != null) {
            screenshot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    ShareHelper.captureAndShare(JSWebViewActivity.this, currentUrl(url), new ShareHelper.ShareProgressListener() {
                        @Override
                        public void onStart() {
                            // The button stays disabled from onStart to onFinish, so taps during a
                            // capture start no second one.
                            v.setEnabled(false);
                        }

                        @Override
                        public void onFinish() {
                            v.setEnabled(true);
                        }
                    });
                }
            });
        }
        // With no URL the WebView is left empty rather than loading an empty address.
        if (!TextUtils.isEmpty(url)) {
            WebCookieHelper.loadUrlWithCookies(this, webView, url, null);
        }
    }

    /** A title-bar button, shown when the bar and the option of extra say so. */
    private View bar(int id, String extra) {
        View button = findViewById(id);
        if (button != null) {
            // The option's extra defaults to false, so a button is hidden unless its option was
            // sent. With EXTRA_SHOW_ACTION_BAR false the button stays hidden even if its own extra
            // is true.
            boolean shown = getIntent().getBooleanExtra(EXTRA_SHOW_ACTION_BAR, true) && getIntent().getBooleanExtra(extra, false);
            button.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
        return button;
    }

    private String currentUrl(String url) {
        // Before the WebView has a URL of its own, getUrl is empty or null and the intent's URL is
        // used instead.
        return TextUtils.isEmpty(webView.getUrl()) ? url : webView.getUrl();
    }

    protected void initLayout() {
        setContentView(R.layout.activity_js_web_view);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        String key = getIntent().getStringExtra(EXTRA_STORE_KEY);
        if (key != null) {
            // The callback is read before remove, since remove drops it from the store along with
            // the page's other entries.
            WebViewCallback callback = JSWebViewStore.getInstance().getWebViewCallback(key);
            JSWebViewStore.getInstance().remove(key);
            if (callback != null) {
                callback.onPageDestroy();
            }
        }
        super.onDestroy();
    }
}
