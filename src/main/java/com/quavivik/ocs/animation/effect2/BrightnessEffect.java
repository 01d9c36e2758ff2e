/*
 * Data holder for a brightness change, with type code 8, an int value and a percent.
 */
package com.quavivik.ocs.animation.effect2;

/** 亮度变化。 */
public class BrightnessEffect extends Effect {

	public int value;

	//整体透明度百分比
	public float percent;

	public BrightnessEffect(long time, int value)
	{
		// The two-argument form fixes percent at 100.
		this(time, value, 100f);
	}

	public BrightnessEffect(long time, int value, float percent)
	{
		super(8, time);
		this.value = value;
		this.percent = percent;
	}
}
