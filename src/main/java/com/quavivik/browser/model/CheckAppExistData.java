/*
 * Holds the package name a page asks about, for an installed-app check.
 */
package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/**
 * The package a page asks about.
 */
public class CheckAppExistData extends BaseJSModelData {

    private String packageName;

    public String getPackageName() {
        return packageName;
    }
}
