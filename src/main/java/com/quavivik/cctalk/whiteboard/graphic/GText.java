/*
 * Text placed by GRect's bounds, where only left and top are used to draw.
 */
package com.quavivik.cctalk.whiteboard.graphic;

import android.graphics.Canvas;
import android.graphics.Paint;

/** One line of text whose top left corner is the rect's. */
public class GText extends GRect {
	private final String text;

	public GText(String text, float left, float top, float right, float bottom) {
		super(left, top, right, bottom);
		this.text = text;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		// ascent is negative, so top minus ascent is the baseline: with top 100 and ascent -12 the
		// text is drawn on y 112.
		canvas.drawText(text, left, top - paint.ascent(), paint);
	}
}
