/*
 * Data holder for a color change, with type code 11, an int value and optional start and end
 * values.
 */
package com.quavivik.ocs.animation.effect2;

/** 颜色变化。 */
public class ColorEffect extends Effect {

	public int value;
	public int startValue = -1;
	public int endValue = -1;

	public ColorEffect(long time, int value, int startValue, int endValue)
	{
		super(11, time);
		this.value = value;
		this.startValue = startValue;
		this.endValue = endValue;
	}

	public ColorEffect(long time, int value)
	{
		// The short form leaves start and end at -1, the same as the field defaults.
		this(time, value, -1, -1);
	}
}
