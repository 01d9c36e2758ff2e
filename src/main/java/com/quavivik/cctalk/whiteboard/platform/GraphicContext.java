/*
 * The drawing surface the painter drives: the painter calls clear, then sets colors and widths and
 * draws each element, then calls commitDraw once. Colors, line width, font size and clip stay set
 * until changed or cleared, so each element has to set the state it needs.
 */
package com.quavivik.cctalk.whiteboard.platform;

import com.quavivik.cctalk.whiteboard.model.Color;
import com.quavivik.cctalk.whiteboard.model.Point;
import com.quavivik.cctalk.whiteboard.model.Rect;

import java.util.ArrayList;

/**
 * The drawing surface the whiteboard painter draws through. Fill and stroke colors, line width,
 * font size and clip are state; commitDraw shows what was drawn.
 */
public abstract class GraphicContext {
	/**
	 * Whatever was drawn is shown only after this call; WhiteboardPainter calls it once after
	 * painting all elements.
	 */
	public abstract void commitDraw();

	public abstract void setFontSize(float fontSize);

	public abstract float getFontSize();

	public abstract void setFillColor(Color color);

	public abstract Color getFillColor();

	/**
	 * WhiteboardPainter calls this and clearStrokeColor after each element, so no color carries
	 * over to the next one.
	 */
	public abstract void clearFillColor();

	public abstract void setStrokeColor(Color color);

	public abstract Color getStrokeColor();

	public abstract void clearStrokeColor();

	public abstract void setClipRect(Rect rect);

	public abstract Rect getClipRect();

	public abstract void clearClipRect();

	public abstract void setLineWidth(float lineWidth);

	public abstract float getLineWidth();

	public abstract void drawLine(Point startPoint, Point endPoint);

	public abstract void drawLines(ArrayList<Point> points);

	public abstract void drawRect(Rect rect);

	public abstract void drawEllipse(Rect rect);

	/**
	 * WhiteboardPainter passes a zero-size rect, so only its origin, the text's top left, matters.
	 */
	public abstract void drawText(String text, Rect rect);

	public abstract void drawCircle(Point center, float width);

	/**
	 * WhiteboardPainter calls this for the laser pen's last point, with the fill color already
	 * set.
	 */
	public abstract void drawCursor(Point center, float width);

	public abstract void clearRect(Rect rect);

	public abstract void clear();
}
