/*
 * Data holder for a delay, with type code 9 and an int value that is 0 unless given.
 */
package com.quavivik.ocs.animation.effect2;

/** 延时处理。 */
public class DelayEffect extends Effect {

	public int value = 0;

	public DelayEffect(long time, int value)
	{
		super(9, time);
		this.value = value;
	}

	public DelayEffect(long time)
	{
		this(time, 0);
	}
}
