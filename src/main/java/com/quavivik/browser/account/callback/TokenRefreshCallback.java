/*
 * The callback for an account token refresh, with no data for either outcome.
 */
package com.quavivik.browser.account.callback;

/**
 * Whether the account's token could be refreshed.
 */
public interface TokenRefreshCallback {

    void onSuccess();

    void onFailure();
}
