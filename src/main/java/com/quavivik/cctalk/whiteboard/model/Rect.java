/*
 * An immutable rectangle given by its origin point and its size.
 */
package com.quavivik.cctalk.whiteboard.model;

public final class Rect {
	final Point mOrigin;
	final Size mSize;

	public Rect(Point origin, Size size) {
		this.mOrigin = origin;
		this.mSize = size;
	}

	public Point getOrigin() {
		return mOrigin;
	}

	public Size getSize() {
		return mSize;
	}
}
