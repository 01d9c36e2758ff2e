/*
 * Moves the view along a path. A MoveEffect is built once from the constructor's start point and
 * point list. setEffect can later swap in the point and list carried by a PathEffect.
 */
package com.quavivik.ocs.animation.presets;

import android.graphics.PointF;

import com.quavivik.ocs.animation.effect2.Effect;
import com.quavivik.ocs.animation.effect2.PathEffect;
import com.quavivik.ocs.effect.MoveEffect;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;

public class PathAnimation extends AbstractAnimation {

	private PointF startPoint;
	private List<PointF> points;

	public PathAnimation(PointF start, List<PointF> points) {
		startPoint = start;
		this.points = points;
	}

	@Override
	public void applyProgress(float progress) {
		if (effect == null) {
			effect = new MoveEffect(view, startPoint, points);
		}
		effect.setStartAlpha(progress);
		animator = ObjectAnimator.ofFloat(effect, "percent", new float[] { 0.0F, 1.0F });
		animator.setDuration(duration);
	}

	@Override
	public void setEffect(Effect effect) {
		// Any other kind of Effect is ignored and the current path is kept.
		if (!(effect instanceof PathEffect)) {
			return;
		}
		super.setEffect(effect);
		// The cast below relies on initialize having already created the MoveEffect in
		// this.effect.
		PathEffect pathEffect = (PathEffect) effect;
		((MoveEffect) this.effect).setPoints(pathEffect.point, pathEffect.points);
	}

	@Override
	public void reuse() {
		super.reuse();
		effect.reset();
	}

}
