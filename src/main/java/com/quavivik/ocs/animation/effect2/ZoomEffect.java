/*
 * Zoom effect with type code 4; the scale is 3 unless it is passed explicitly.
 */
package com.quavivik.ocs.animation.effect2;

/** 放大效果。 */
public class ZoomEffect extends Effect {

	/** 放大倍数，默认为3。 */
	public float scale = 3f;

	public ZoomEffect(long time, float scale)
	{
		super(4, time);
		this.scale = scale;
	}

	public ZoomEffect(long time)
	{
		this(time, 3f);
	}
}
