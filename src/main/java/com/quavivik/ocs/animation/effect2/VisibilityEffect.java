/*
 * Visibility change with type code 7; the int value is 0 unless given.
 */
package com.quavivik.ocs.animation.effect2;

/** 可见性变化。 */
public class VisibilityEffect extends Effect {

	public int value = 0;

	public VisibilityEffect(long time, int value)
	{
		super(7, time);
		this.value = value;
	}

	public VisibilityEffect(long time)
	{
		this(time, 0);
	}
}
