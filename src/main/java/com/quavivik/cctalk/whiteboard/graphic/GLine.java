/*
 * A straight segment between two fixed end points, drawn with whatever paint the caller passes in.
 */
package com.quavivik.cctalk.whiteboard.graphic;

import android.graphics.Canvas;
import android.graphics.Paint;

public class GLine extends GNode {
	/**
	 * The end points never change after construction.
	 */
	private final float startX, startY, endX, endY;

	public GLine(float startX, float startY, float endX, float endY) {
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		canvas.drawLine(startX, startY, endX, endY, paint);
	}
}
