package com.quavivik.pushsdk;

/**
 * Stand-in for the push SDK's client settings (see PushClient): the defaults, nothing more.
 */
public class PushConfig {
}
