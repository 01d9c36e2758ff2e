/*
 * Holds the permission names that PermissionHelper.request checks and asks for in one system
 * request.
 */
package com.quavivik.permissiondispatcher;

/**
 * The runtime permissions that one request asks for together.
 */
public class PermissionItem {

    final String[] permissions;

    public PermissionItem(String... permissions) {
        this.permissions = permissions;
    }
}
