/*
 * Position change with type code 10 and int start and end values; the one-argument form sets both
 * to -1.
 */
package com.quavivik.ocs.animation.effect2;

/** 位置变化。 */
public class PositionEffect extends Effect {

	public int startValue = -1;
	public int endValue = -1;

	public PositionEffect(long time, int startValue, int endValue)
	{
		super(10, time);
		this.startValue = startValue;
		this.endValue = endValue;
	}

	public PositionEffect(long time)
	{
		this(time, -1, -1);
	}
}
