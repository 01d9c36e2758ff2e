/*
 * An immutable x,y pair of floats.
 */
package com.quavivik.cctalk.whiteboard.model;

public final class Point {
	final float mX;
	final float mY;

	public Point(float x, float y) {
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
