/*
 * Two hooks the token manager calls: one asks for a refresh, the other reports that refreshing
 * failed.
 */
package com.quavivik.framework.api;

/**
 * Told by TokenManager when the access token has expired: refreshToken asks the client to get a
 * new one (and report it back to TokenManager), onTokenException that it could not.
 */
public interface TokenListener {

    void onTokenException();

    void refreshToken();
}
