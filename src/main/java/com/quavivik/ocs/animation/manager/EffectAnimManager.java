/*
 * Keeps one AnimationGroup per view in a single shared instance, keyed by the view's hashCode.
 * playEffects builds that group: for each Effect it reuses a matching controller from the view's
 * current group or creates one by type, initializes it with the effect's time, type and speed, and
 * keeps only controllers that produced an animator. The new group replaces the view's earlier
 * entry and starts at once. The other public methods look up the entry and forward pause, resume,
 * cancel, rewind, stop or an added effect to it. The removing variants also drop the entry, so
 * isPlaying then returns false until playEffects runs again.
 */
package com.quavivik.ocs.animation.manager;

import android.os.Build;
import android.util.Log;
import android.view.View;

import com.quavivik.ocs.animation.callback.AnimationController;
import com.quavivik.ocs.animation.effect2.ColorEffect;
import com.quavivik.ocs.animation.effect2.DelayEffect;
import com.quavivik.ocs.animation.effect2.Effect;
import com.quavivik.ocs.animation.effect2.PathEffect;
import com.quavivik.ocs.animation.effect2.PositionEffect;
import com.quavivik.ocs.animation.effect2.ScaleEffect;
import com.quavivik.ocs.animation.effect2.TintEffect;
import com.quavivik.ocs.animation.effect2.VisibilityEffect;
import com.quavivik.ocs.animation.presets.AbstractAnimation;
import com.quavivik.ocs.animation.presets.AnimationGroup;
import com.quavivik.ocs.animation.presets.BasicEffectAnimation;
import com.quavivik.ocs.animation.presets.DirectionAnimation;
import com.quavivik.ocs.animation.presets.IndexedEffectAnimation;
import com.quavivik.ocs.animation.presets.LinearEffectAnimation;
import com.quavivik.ocs.animation.presets.PathAnimation;
import com.quavivik.ocs.animation.presets.SimpleEffectAnimation;
import com.quavivik.ocs.animation.presets.TextAlphaAnimation;
import com.quavivik.ocs.animation.presets.TextColorAnimation;
import com.quavivik.ocs.animation.presets.TextEffectAnimation;
import com.quavivik.ocs.animation.presets.TextMoveAnimation;
import com.quavivik.ocs.animation.presets.TextRangeAnimation;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 动画总管理器
 * 
 * 
 */
public class EffectAnimManager {

	private static final String TAG = "EffectAnimManager";

	/**
	 * Created on the first getInstance call and shared afterwards.
	 */
	private static EffectAnimManager instance = null;

	/**
	 * Keyed by View.hashCode, so a view has at most one group here, and each playEffects call
	 * overwrites the previous one.
	 */
	private Map<Integer, AnimationGroup> animationsByView = new HashMap<Integer, AnimationGroup>();

	/**
	 * 获取EffectAnimManager的实例
	 * 
	 * @return EffectAnimManager实例
	 */
	public static EffectAnimManager getInstance() {
		if (null == instance) {
			instance = new EffectAnimManager();
		}
		return instance;
	}

	/**
	 * 播放特效动画
	 * 
	 * @param v
	 *            播放动画的页面或控件
	 * @param effect
	 *            播放的特效
	 */
	public void playEffect(View v, Effect effect) {
		// Wraps the single effect in a one-element list so both entry points share the same
		// building and starting path.
		List<Effect> effects = new ArrayList<Effect>();
		effects.add(effect);
		playEffects(v, effects);
	}

	/**
	 * 播放多个特效动画
	 * 
	 * @param v
	 *            播放动画的页面或控件
	 * @param list
	 *            播放的特效列表
	 */
	public void playEffects(View v, List<Effect> list) {
		AnimationGroup group = new AnimationGroup();
		List<Effect> started = new ArrayList<Effect>();
		for (int i = 0; i < list.size(); i++) {
			Effect currentEffect = list.get(i);
			// Reuse is tried first, so an effect that matches a controller already in this view's
			// group keeps that instance instead of creating a new one.
			AnimationController anim = findExisting(v, currentEffect);
			if (null == anim) {
				// 创建动画
				anim = createAnimation(currentEffect);
			}
			// Type 8 and unknown types have no animation, and a wipe direction outside 0..5 no
			// animator: such effects are left out of the group.
			if (null == anim) {
				continue;
			}
			// Reused controllers are initialized again as well, so they take the new effect's
			// time, type and speed.
			anim.initialize(v, currentEffect.time, currentEffect.type, currentEffect.speed);
			if (null == anim.getAnimatorSet()) {
				continue;
			}
			// The layer type is only touched for effects that are actually kept in the group.
			applyLayerType(v, currentEffect);
			group.add(anim);
			started.add(currentEffect);
		}
		// Replaces any earlier group stored for this view, so later pause, stop and similar calls
		// reach only this one.
		animationsByView.put(v.hashCode(), group);
		group.start();
		// An effect with a startTime plays on from that point (EffectPlayer gives every manual
		// effect but the last its whole time, so that it shows its end state at once).
		for (int i = 0; i < started.size(); i++) {
			// started is filled in the same order as the group.add calls, which is what lets index
			// i pair an effect with the controller at that index.
			if (started.get(i).startTime > 0) {
				((ValueAnimator) group.getAnimations().get(i).getAnimatorSet()).setCurrentPlayTime(started.get(i).startTime);
			}
		}
	}

	//尝试在正在播放的动画中查找，找到则复用，找不到则返回null
	private AnimationController findExisting(View v, Effect currentEffect) {
		// 已经有正在播放的动画，尝试找一个可以复用的，否则创建新动画
		AnimationGroup group = animationsByView.get(v.hashCode());
		// With no group for the view, nothing can be reused and the caller creates a fresh
		// controller.
		if (null != group) {
			for (AnimationController animationController : group.getAnimations()) {
				// The first matching controller wins, and reuse() is called on it before
				// playEffects initializes it again.
				if (animationController.matchesEffect(currentEffect)) {
					animationController.reuse();
					return animationController;
				}

			}
		}
		return null;
	}

	//根据特效类型设置View的layerType
	private void applyLayerType(View v, Effect currentEffect) {
		// Runs once for each kept effect. No code here sets the layer type back, so the software
		// layer stays on the view for any later effects.
		if (currentEffect.type == 7 && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			//类型7在4.4以下版本改用软件绘制
			v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	/**
	 * 暂停播放动画
	 * 
	 * @param v
	 *            控件
	 */
	public void pause(View v) {
		// A view with no stored group is ignored. The same applies to resume, stop, isPlaying and
		// addEffect.
		AnimationGroup group = animationsByView.get(v.hashCode());
		if (null != group) {
			group.pause();
		}
	}

	/**
	 * 恢复播放当前动画
	 * 
	 * @param v
	 *            控件
	 */
	public void resume(View v) {
		AnimationGroup group = animationsByView.get(v.hashCode());
		if (null != group) {
			group.resume();
		}
	}

	/**
	 * 停止播放当前动画
	 * 
	 * @param v
	 *            控件
	 */
	public void stop(View v) {
		AnimationGroup group = animationsByView.get(v.hashCode());
		if (null != group) {
			// Cancels the group but leaves it in the map, so resume and isPlaying still find it
			// afterwards.
			group.cancel();
		}
	}

	/**
	 * Differs from endAndRemove in calling cancel rather than stop on the group; finishAndRemove
	 * rewinds it instead.
	 */
	public void cancelAndRemove(View v) {
		stop(v);
		animationsByView.remove(v.hashCode());
	}

	/**
	 * 回到动画的最后一帧
	 *
	 * @param v
	 */
	public void finishAndRemove(View v) {
		AnimationGroup group = animationsByView.get(v.hashCode());
		if (null != group) {
			group.rewind();
		}
		// The entry is removed even when no group was found, which makes the call a no-op for
		// unknown views.
		animationsByView.remove(v.hashCode());
	}

	/**
	 * 是否正在播放动画
	 * 
	 * @param v
	 * @return
	 */
	public boolean isPlaying(View v) {
		AnimationGroup group = animationsByView.get(v.hashCode());
		if (null != group) {
			return group.isRunning();
		} else {
			return false;
		}
	}

	/**
	 * 将新动画叠加到正在执行的动画中
	 * 
	 * @param v
	 * @param e
	 */
	public void addEffect(View v, Effect e) {
		AnimationGroup group = animationsByView.get(v.hashCode());
		if (null != group) {
			// The effect is handed to the running group; with no group, no new one is created and
			// the effect is dropped.
			group.onEvent(e);
		}
	}

	/**
	 * 将该View的动画全部播放完成，并从管理器中移除
	 * 
	 * @param v
	 */
	public void endAndRemove(View v) {
		AnimationGroup group = animationsByView.get(v.hashCode());
		if (null != group) {
			// Here removal happens only when a group exists.
			group.stop();
			animationsByView.remove(v.hashCode());
		}
	}

	/**
	 * 创建各种特效动画
	 * 
	 * @param e
	 *            特效
	 * @return
	 */
	private AnimationController createAnimation(Effect e) {
		// Stays null for the default branch, which is how playEffects learns that a type is
		// unsupported.
		AbstractAnimation anim = null;
		// Types 1 and 2 share IndexedEffectAnimation, and types 3 and 4 share
		// LinearEffectAnimation. Types 7 and 9 to 14 cast the effect, so it must be the matching
		// Effect subclass. Any other type, 8 included, logs and returns null, and playEffects
		// leaves it out.
		switch (e.type) {
		case 1:
			IndexedEffectAnimation alphaAnn = new IndexedEffectAnimation();
			anim = alphaAnn;
			break;
		case 2:
			IndexedEffectAnimation scrollY = new IndexedEffectAnimation();
			anim = scrollY;
			break;
		case 3:
			LinearEffectAnimation position = new LinearEffectAnimation();
			anim = position;
			break;
		case 4:
            LinearEffectAnimation scale = new LinearEffectAnimation();
            anim = scale;
			break;
        case 5:
            SimpleEffectAnimation tint = new SimpleEffectAnimation();
            anim = tint;
            break;
        case 6:
            BasicEffectAnimation color = new BasicEffectAnimation();
            anim = color;
            break;
		case 9:
			// Types 9 to 14 and 7 build their animation from the effect's own fields, so the
			// effect's values are fixed when the animation is created.
			anim = new TextAlphaAnimation(((DelayEffect) e).value);
			break;
		case 10: {
			PositionEffect posi = (PositionEffect) e;
			TextMoveAnimation move = new TextMoveAnimation(posi.startValue, posi.endValue);
			anim = move;
		}
			break;
		case 11: {
			ColorEffect ce = (ColorEffect) e;

			TextEffectAnimation ani;
			if (ce.value != 0) {
				ani = new TextEffectAnimation(ce.value, ce.startValue, ce.endValue);
			} else {
				ani = new TextEffectAnimation(ce.value, ce.startValue, ce.endValue);
			}
			anim = ani;
		}
			break;
		case 12: {
			TintEffect te = (TintEffect) e;
			anim = new TextRangeAnimation(te.value, te.startValue, te.endValue);
		}
			break;
		case 13: {
			ScaleEffect se = (ScaleEffect) e;
			TextColorAnimation colorAni = new TextColorAnimation(se.value, se.startValue, se.endValue);
			anim = colorAni;
		}
			break;
		case 14: {
			PathEffect pe = (PathEffect) e;
			PathAnimation anim1 = new PathAnimation(pe.point, pe.points);
			anim = anim1;
		}
			break;
        case 7: {
            VisibilityEffect ve = (VisibilityEffect) e;
            anim = new DirectionAnimation(ve.value);
        }
            break;
		default:
			Log.d(TAG, "Animation type is invalidate!");
			break;
		}
		return anim;
	}
}
