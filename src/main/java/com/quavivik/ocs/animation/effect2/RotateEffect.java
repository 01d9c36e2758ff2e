/*
 * Rotation with type code 5; the angle is 360 unless the two-argument constructor is used.
 */
package com.quavivik.ocs.animation.effect2;

/** 旋转。 */
public class RotateEffect extends Effect {

	/** 旋转角度，默认360度。 */
	public float angle = 360f;

	public RotateEffect(long time, float angle)
	{
		super(5, time);
		this.angle = angle;
	}

	public RotateEffect(long time)
	{
		this(time, 360f);
	}
}
