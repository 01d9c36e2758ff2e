/*
 * Fade effect with type code 3; the one-argument form leaves alpha at 0.
 */
package com.quavivik.ocs.animation.effect2;

/** 渐隐效果。 */
public class FadeEffect extends Effect {

	/** 渐隐度，默认为0。 */
	public float alpha = 0f;

	public FadeEffect(long time, float alpha)
	{
		super(3, time);
		this.alpha = alpha;
	}

	public FadeEffect(long time)
	{
		this(time, 0f);
	}
}
