/*
 * The base of the drawable shapes; each subclass keeps its own geometry and gets the paint at draw
 * time.
 */
package com.quavivik.cctalk.whiteboard.graphic;

import android.graphics.Canvas;
import android.graphics.Paint;

/** One shape, drawn with the context's current paint. */
public abstract class GNode {
	public abstract void draw(Canvas canvas, Paint paint);
}
