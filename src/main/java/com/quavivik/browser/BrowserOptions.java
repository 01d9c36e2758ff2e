/*
 * An immutable set of page-display choices, made through BrowserOptionsBuilder, whose fields the
 * private constructor copies once. BrowserLauncher reads the three visibility flags and the
 * action-bar colours into the extras of the browser screen's intent, and sends moreMenuVisible as
 * the screenshot button's option. When a call has no options and init was given none,
 * BrowserLauncher builds one from an empty builder, so every flag is then true and no colours are
 * set.
 */
package com.quavivik.browser;

/**
 * How the in-app browser shows a page: its action bar (and the bar's colours), the share and
 * more menus, and the kind of browser (browserType).
 */
public class BrowserOptions {

    private final boolean actionBarVisible;
    private final boolean shareVisible;
    private final boolean moreMenuVisible;
    /**
     * Null unless the builder was given colours; BrowserLauncher then puts no colour extras and
     * the screen falls back to its own defaults.
     */
    private final OCSManager actionBarOptions;
    private final int browserType;

    private BrowserOptions(BrowserOptionsBuilder builder) {
        actionBarVisible = builder.actionBarVisible;
        shareVisible = builder.shareVisible;
        moreMenuVisible = builder.moreMenuVisible;
        actionBarOptions = builder.actionBarOptions;
        browserType = builder.browserType;
    }

    public boolean isActionBarVisible() {
        return actionBarVisible;
    }

    public boolean isShareVisible() {
        return shareVisible;
    }

    public boolean isMoreMenuVisible() {
        return moreMenuVisible;
    }

    /** Who shares a page of these options in place of the share panel; none by default. */
    public BrowserLauncher.ShareListener getShareListener() {
        return null;
    }

    public OCSManager getActionBarOptions() {
        return actionBarOptions;
    }

    public static class BrowserOptionsBuilder {
        /**
         * All three visibility flags start true, so a caller only sets the ones it wants hidden.
         */
        private boolean actionBarVisible = true;
        private boolean shareVisible = true;
        private boolean moreMenuVisible = true;
        private OCSManager actionBarOptions;
        private int browserType;

        public BrowserOptionsBuilder setActionBarVisible(boolean visible) {
            actionBarVisible = visible;
            return this;
        }

        public BrowserOptionsBuilder setShareVisible(boolean visible) {
            shareVisible = visible;
            return this;
        }

        public BrowserOptionsBuilder setMoreMenuVisible(boolean visible) {
            moreMenuVisible = visible;
            return this;
        }

        public BrowserOptionsBuilder setActionBarOptions(OCSManager options) {
            actionBarOptions = options;
            return this;
        }

        public BrowserOptionsBuilder setBrowserType(int type) {
            browserType = type;
            return this;
        }

        public BrowserOptions build() {
            return new BrowserOptions(this);
        }
    }
}
