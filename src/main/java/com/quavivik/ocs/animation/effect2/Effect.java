/*
 * Base of the effect classes: holds the numeric type code each subclass passes to the constructor,
 * the time given with it, a start time that stays 0 until set, and a speed of 1.0.
 */
package com.quavivik.ocs.animation.effect2;

/** 基本效果类，包含：效果类型和效果执行的时间。 */
public class Effect {

	/** 效果类型。 */
	public int type;

	/** 效果执行的时间。 */
	public long time;
	
	/** 开始时间，默认为0。 */
	public long startTime = 0;

	/** 执行效果的速度。 */
	public float speed = 1.0f;

	/** 构造函数。 */
	public Effect(int type, long time)
	{
		this.type = type;
		this.time = time;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
}
