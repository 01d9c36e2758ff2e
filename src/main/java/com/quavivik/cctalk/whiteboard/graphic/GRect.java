/*
 * An axis-aligned rectangle with fixed bounds; GOval and GText reuse the bounds through the
 * protected fields.
 */
package com.quavivik.cctalk.whiteboard.graphic;

import android.graphics.Canvas;
import android.graphics.Paint;

public class GRect extends GNode {
	/**
	 * Protected so subclasses can draw other shapes from the same bounds.
	 */
	protected final float left, top, right, bottom;

	public GRect(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		canvas.drawRect(left, top, right, bottom, paint);
	}
}
