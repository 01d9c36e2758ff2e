package com.quavivik.browser;

/**
 * How a screen of the in-app browser that a module opens itself (such as a result page) shows
 * its page, and who hears the page (the web view callback). Made by its Builder; what a caller
 * leaves unset keeps the browser's usual look: an action bar, no share, a loading bar.
 */
public class WebBrowserOptions {

    private String title;
    private WebViewCallback webViewCallback;
    private OCSManager ocsManager;

    public WebViewCallback getWebViewCallback() {
        return webViewCallback;
    }

    public OCSManager getOcsManager() {
        return ocsManager;
    }

    /** What the page is opened for; none by default. */
    public String getBrowseAction() {
        return null;
    }

    public boolean isShowActionBar() {
        return true;
    }

    public boolean isPassBack() {
        return false;
    }

    public boolean isSupportShare() {
        return false;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowLoadingProgressBar() {
        return true;
    }

    public boolean isFullScreen() {
        return false;
    }

    public boolean isSkipAccountLogin() {
        return false;
    }

    public String getTag() {
        return null;
    }

    public String getSource() {
        return null;
    }

    public int getStatusBarColor() {
        return 0;
    }

    public boolean isDebugPanelVisible() {
        return false;
    }

    public boolean isTransparentBackground() {
        return false;
    }

    public static class Builder {
        private final WebBrowserOptions options = new WebBrowserOptions();

        public Builder setTitle(String title) {
            options.title = title;
            return this;
        }

        public Builder setWebViewCallback(WebViewCallback callback) {
            options.webViewCallback = callback;
            return this;
        }

        public Builder setOcsManager(OCSManager ocsManager) {
            options.ocsManager = ocsManager;
            return this;
        }

        public WebBrowserOptions build() {
            return options;
        }
    }
}
