/*
 * Names the three backend environments, alpha, beta and release, as constants.
 */
package com.quavivik.framework.env;

/**
 * The backend environment the app talks to.
 */
public enum HJEnvironment {
    ENV_ALPHA,
    ENV_BETA,
    ENV_RELEASE
}
