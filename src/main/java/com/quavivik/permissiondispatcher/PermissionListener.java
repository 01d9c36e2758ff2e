/*
 * onGranted also comes at once when every permission is already held.
 */
package com.quavivik.permissiondispatcher;

/**
 * The answer to a permission request: granted when the user allows every permission of it.
 */
public interface PermissionListener {

    void onGranted();

    void onDenied();
}
