/*
 * An ellipse built from GRect's bounds, drawn through a new RectF on every call.
 */
package com.quavivik.cctalk.whiteboard.graphic;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/** The ellipse inscribed in the rect. */
public class GOval extends GRect {

	public GOval(float left, float top, float right, float bottom) {
		super(left, top, right, bottom);
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		// A new RectF is made on every draw from the inherited bounds.
		canvas.drawOval(new RectF(left, top, right, bottom), paint);
	}
}
