/*
 * An immutable width and height pair in floats.
 */
package com.quavivik.cctalk.whiteboard.model;

public final class Size {
	final float mWidth;
	final float mHeight;

	public Size(float width, float height) {
		this.mWidth = width;
		this.mHeight = height;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}
}
