package com.quavivik.browser;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * The in-app browser's page: an optional title bar over a WebView that loads the URL of the
 * intent (extras js_web_view_*). A subclass may give its own layout in initLayout; it must hold a
 * WebView with the id js_web_view.
 */
public class JSWebViewActivity extends Activity {

    public static final String EXTRA_URL = "js_web_view_url";
    public static final String EXTRA_SHOW_ACTION_BAR = "js_web_view_is_show_actionbar";
    public static final String EXTRA_TITLE = "js_web_view_title";
    public static final String EXTRA_ACTION_BAR_COLOR = "js_web_view_action_bar_color";
    public static final String EXTRA_TITLE_COLOR = "js_web_view_title_color";

    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        String url = getIntent().getStringExtra(EXTRA_URL);
        TextView title = findViewById(R.id.js_web_view_title);
        if (title != null) {
            String text = getIntent().getStringExtra(EXTRA_TITLE);
            title.setText(TextUtils.isEmpty(text) ? url : text);
            title.setBackgroundColor(getIntent().getIntExtra(EXTRA_ACTION_BAR_COLOR, 0xFFFFFFFF));
            title.setTextColor(getIntent().getIntExtra(EXTRA_TITLE_COLOR, 0xFF333333));
            title.setVisibility(getIntent().getBooleanExtra(EXTRA_SHOW_ACTION_BAR, true) ? View.VISIBLE : View.GONE);
        }
        webView = findViewById(R.id.js_web_view);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    protected void initLayout() {
        setContentView(R.layout.activity_js_web_view);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
