package com.quavivik.share;

import java.io.Serializable;

/**
 * The share panel's configuration, handed on to the panel as it is; the panel has no settings
 * that callers use.
 */
public class ShareConfig implements Serializable {
}
