/*
 * Sizing the drawing, painting it onto a given canvas, and reading its backing bitmap.
 */
package com.quavivik.cctalk.whiteboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public interface GraphicContextHandler {
	void setSize(int width, int height);

	void draw(Canvas canvas);

	Bitmap getContextBitmap();
}
