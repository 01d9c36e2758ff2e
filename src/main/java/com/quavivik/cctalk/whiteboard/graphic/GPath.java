/*
 * A polyline that builds its Path once in the constructor and draws it with the paint given at
 * draw time.
 */
package com.quavivik.cctalk.whiteboard.graphic;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.quavivik.cctalk.whiteboard.model.Point;

import java.util.ArrayList;

/** A polyline through the points in order. */
public class GPath extends GNode {
	private final Path path = new Path();

	/**
	 * Needs at least one point, since the first one is always read; moveTo starts at it and each
	 * later point adds a segment.
	 */
	public GPath(ArrayList<Point> points) {
		path.moveTo(points.get(0).getX(), points.get(0).getY());
		for (int i = 1; i < points.size(); i++) {
			path.lineTo(points.get(i).getX(), points.get(i).getY());
		}
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		canvas.drawPath(path, paint);
	}
}
