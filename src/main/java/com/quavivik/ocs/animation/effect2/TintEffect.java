/*
 * Tint change with type code 12, an int value, and start and end values that the short form leaves
 * at -1.
 */
package com.quavivik.ocs.animation.effect2;

/** tint变化。 */
public class TintEffect extends Effect {

	public int value;
	public int startValue = -1;
	public int endValue = -1;

	public TintEffect(long time, int value, int startValue, int endValue)
	{
		super(12, time);
		this.value = value;
		this.startValue = startValue;
		this.endValue = endValue;
	}

	public TintEffect(long time, int value)
	{
		this(time, value, -1, -1);
	}
}
