/*
 * The view side of a graphic context: the context attaches its handler to it and asks it to
 * invalidate after a commit.
 */
package com.quavivik.cctalk.whiteboard;

/**
 * The view that shows a graphic context: it keeps the handler that paints the offscreen bitmap and
 * redraws when the context commits.
 */
public interface GraphicContextProxy {
	void attachGraphicContextHandler(GraphicContextHandler handler);

	void graphicContextInvalidate();
}
