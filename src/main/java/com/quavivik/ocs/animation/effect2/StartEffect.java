/*
 * Marker effect with type code 1 that carries only its time.
 */
package com.quavivik.ocs.animation.effect2;

/** START。 */
public class StartEffect extends Effect {

	public StartEffect(long time)
	{
		super(1, time);
	}
}
