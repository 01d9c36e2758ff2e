/*
 * Marker effect with type code 2 that carries only its time.
 */
package com.quavivik.ocs.animation.effect2;

/** END。 */
public class EndEffect extends Effect {

	public EndEffect(long time)
	{
		super(2, time);
	}
}
