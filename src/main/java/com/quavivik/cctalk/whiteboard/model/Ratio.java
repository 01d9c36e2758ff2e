/*
 * An immutable pair of x and y scale factors; Ratio(0.5, 0.5) halves every coordinate.
 */
package com.quavivik.cctalk.whiteboard.model;

/** Scale from the reference board to the real one, per axis. */
public final class Ratio {
	final float mX;
	final float mY;

	public Ratio(float x, float y) {
		this.mX = x;
		this.mY = y;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}
}
