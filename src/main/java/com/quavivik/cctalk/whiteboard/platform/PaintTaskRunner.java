/*
 * Runs paint tasks: registerTask repeats a task every interval ms and returns the id that
 * unregisterTask takes, while performOnce runs a task a single time.
 */
package com.quavivik.cctalk.whiteboard.platform;

/**
 * Runs the painter's tasks: repeating every interval ms under an id, or once.
 */
public abstract class PaintTaskRunner {
	public abstract int registerTask(float interval, PaintTask task);

	public abstract void unregisterTask(int id);

	public abstract void performOnce(PaintTask task);
}
