/*
 * Fallback TokenListener that writes a warning for each call, so a token event that arrives with
 * no client listener shows in the log instead of passing silently.
 */
package com.quavivik.framework.api;

import com.quavivik.common.util.Logger;

/**
 * The TokenListener in place until the client sets its own: it only logs.
 */
class DefaultTokenListener implements TokenListener {

    @Override
    public void onTokenException() {
        Logger.warn("TokenListener", "token exception, no token listener set");
    }

    @Override
    public void refreshToken() {
        Logger.warn("TokenListener", "token refresh asked, no token listener set");
    }
}
