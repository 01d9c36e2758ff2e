/*
 * Scale change with type code 13, an int value, and start and end values that default to -1.
 */
package com.quavivik.ocs.animation.effect2;

/** 大小变化。 */
public class ScaleEffect extends Effect {

	public int value;
	public int startValue = -1;
	public int endValue = -1;

	/**
	 * Unlike the sibling effects, value comes before time in both constructors.
	 */
	public ScaleEffect(int value, long time, int startValue, int endValue)
	{
		super(13, time);
		this.value = value;
		this.startValue = startValue;
		this.endValue = endValue;
	}

	public ScaleEffect(int value, long time)
	{
		this(value, time, -1, -1);
	}
}
