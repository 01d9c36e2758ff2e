package com.quavivik.browser;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.quavivik.js.JSEvent;

import java.util.Locale;

/**
 * Opens web pages in the in-app browser (JSWebViewActivity). Options given to a call win over the
 * defaults given to init. getInstance and instance are one launcher.
 */
public class BrowserLauncher {

    private static final BrowserLauncher INSTANCE = new BrowserLauncher();

    private Application application;
    private BrowserOptions defaultOptions;
    private Locale locale;

    public static BrowserLauncher getInstance() {
        return INSTANCE;
    }

    public static BrowserLauncher instance() {
        return INSTANCE;
    }

    public void init(Application application, BrowserOptions options) {
        this.application = application;
        this.defaultOptions = options;
    }

    /** The options given to init, which calls without their own use. */
    public BrowserOptions getDefaultOptions() {
        return defaultOptions;
    }

    /** Who shares a page in place of the share panel; none is set by default. */
    public interface ShareListener {
        void onShare(Activity activity, com.quavivik.share.model.ShareModel model);
    }

    public ShareListener getShareListener() {
        return null;
    }

    /** The language pages are told to use; null means the system's. */
    public Locale getLocale() {
        return locale;
    }

    public void start(Activity activity, String url, JSEvent event, BrowserOptions options) {
        open(activity, url, event, options);
    }

    public void open(Context context, String url, BrowserOptions options) {
        open(context, url, null, options);
    }

    /**
     * The event is the page's link back to the app; the JS bridge that delivers it to the page is
     * not part of this launcher.
     */
    public void open(Context context, String url, JSEvent event, BrowserOptions options) {
        if (context == null) {
            context = application;
        }
        BrowserOptions op = options != null ? options : defaultOptions;
        if (op == null) {
            op = new BrowserOptions.BrowserOptionsBuilder().build();
        }
        Intent intent = new Intent(context, JSWebViewActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(JSWebViewActivity.EXTRA_URL, url);
        intent.putExtra(JSWebViewActivity.EXTRA_SHOW_ACTION_BAR, op.isActionBarVisible());
        intent.putExtra(JSWebViewActivity.EXTRA_SHOW_SHARE, op.isShareVisible());
        intent.putExtra(JSWebViewActivity.EXTRA_SHOW_SCREENSHOT, op.isMoreMenuVisible());
        if (op.getActionBarOptions() != null) {
            intent.putExtra(JSWebViewActivity.EXTRA_ACTION_BAR_COLOR, op.getActionBarOptions().getBackgroundColor());
            intent.putExtra(JSWebViewActivity.EXTRA_TITLE_COLOR, op.getActionBarOptions().getTitleColor());
        }
        context.startActivity(intent);
    }
}
