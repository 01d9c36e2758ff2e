/*
 * Implementations receive the check's outcome through this single method once the check completes.
 */
package com.quavivik.trunk;

/**
 * The result of TrunkFileUtils' asynchronous permission check: 0 or one of its error codes.
 */
public interface CheckPermissionCallback {

	void checkPermissionFinished(int code);
}
