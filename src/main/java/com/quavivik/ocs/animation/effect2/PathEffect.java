/*
 * Path effect with type code 14 that holds one point and a list of points, both stored as passed,
 * so later changes to the list are seen here.
 */
package com.quavivik.ocs.animation.effect2;

import android.graphics.PointF;

import java.util.List;

/** 路径。 */
public class PathEffect extends Effect {

	public PointF point;
	public List<PointF> points;
	
	public PathEffect(long time, PointF point, List<PointF> points)
	{
		super(14, time);
		this.point = point;
		this.points = points;
	}
}
