/*
 * An RGB color stored as three signed bytes.
 */
package com.quavivik.cctalk.whiteboard.model;

/** An opaque RGB color; each channel is a byte read as 0..255. */
public final class Color {
	final byte mR;
	final byte mG;
	final byte mB;

	public Color(byte r, byte g, byte b) {
		this.mR = r;
		this.mG = g;
		this.mB = b;
	}

	/**
	 * The getters return signed bytes, so 255 comes back as -1; mask with 0xff to get 0..255.
	 */
	public byte getR() {
		return mR;
	}

	public byte getG() {
		return mG;
	}

	public byte getB() {
		return mB;
	}
}
