/*
 * A unit of painting work that a PaintTaskRunner calls.
 */
package com.quavivik.cctalk.whiteboard.platform;

public interface PaintTask {
	void onTaskRun();
}
