/*
 * Reveals a TextView's text one growing prefix at a time. init captures the view's current text as
 * fullText. start picks the pacing from playTime and duration and calls typeNextChar, which shows
 * a longer prefix and posts message 0 after delay until the prefix is complete or paused is set.
 * handleMessage drives each further step, and stop cancels pending steps and restores the full
 * text. startOffset, currentCount and delay are shared between start, typeNextChar and resume.
 */
package com.quavivik.ocs.animation.text;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.quavivik.ocs.animation.callback.Animatable;
import com.quavivik.ocs.animation.effect.BaseAnimation;

/**
 * 
 * 打字机特效，一个字一个字显示
 * 
 */
public class TypewriterAnimation extends BaseAnimation implements Handler.Callback, Animatable {

	private TextView textView = null;

	/**
	 * Count of characters revealed beyond startOffset; the visible prefix length is startOffset +
	 * currentCount.
	 */
	private int currentCount = 0;

	private CharSequence fullText = null;

	private int textLength = 0;

	private boolean typing = false;

	private int step = 1;

	/**
	 * Characters already treated as shown when resuming from a saved playTime. It is kept between
	 * calls to start.
	 */
	private int startOffset = 0;

	private long delay = 0L;

	private Handler handler = new Handler(this);

	public TypewriterAnimation() {
	}

	@Override
	public void init() {
		textView = (TextView) target;
		fullText = textView.getText();
		textLength = fullText.length();
	}

	@Override
	public void start() {
		if (null != animationListener) {
			animationListener.onAnimationStart(this);
		}
		// Shows the full text at once. On this path only onAnimationStart fires, and
		// onAnimationEnd does not.
		if (playTime >= duration) {
			showFullText();
		} else if (playTime > 0) {
			// 从暂停的位置开始播放
			startOffset = (int) (((float) playTime / (float) duration) * textLength);
			currentCount = 0;
			delay = (textLength - startOffset) != 0 ? (duration - playTime) / (textLength - startOffset) : 0L;
			typeNextChar();
		} else {
			// 从句首开始播放
			currentCount = 0;
			// Example: 20 characters over 1000 ms with startOffset 0 give 50 ms per step. When no
			// characters remain, the delay is 0 so that nothing is divided by zero.
			delay = (textLength - startOffset) != 0 ? duration / (textLength - startOffset) : 0L;
			typeNextChar();
		}
	}

	private void showFullText() {
		textView.setText(fullText);
	}

	private void typeNextChar() {
		typing = true;
		// The clamp keeps subSequence within fullText. With empty text the first step shows an
		// empty prefix and ends at once.
		currentCount += step;
		if (currentCount >= textLength - startOffset) {
			currentCount = textLength - startOffset;
		}

		CharSequence subText = fullText.subSequence(0, startOffset + currentCount);
		if (null != subText) {
			textView.setText(subText);
		}

		// Reaching the end and being paused take the same branch, so onAnimationEnd also fires
		// when a step runs after pause().
		if (currentCount >= textLength - startOffset || paused) {
			handler.removeCallbacksAndMessages(this);
			typing = false;
			if (null != animationListener) {
				animationListener.onAnimationEnd(this);
			}
		} else {
			handler.sendEmptyMessageDelayed(0, delay);
		}
	}

	@Override
	public void pause() {
		paused = true;
	}

	@Override
	public void resume() {
		paused = false;
		// typeNextChar adds step before drawing, so resuming reveals one more character
		// immediately and then continues on the handler.
		if (currentCount <= textLength - startOffset) {
			typeNextChar();
		}
	}

	@Override
	public void stop() {
		// Drops any pending step (what 0) before the full text is restored, so no later step can
		// shorten it again.
		handler.removeMessages(0);
		typing = false;
		textView.setText(fullText);
		if (null != animationListener) {
			animationListener.onAnimationStop(this);
		}
	}

	@Override
	public void reset() {

	}

	@Override
	public boolean isPaused() {
		return paused;
	}

	@Override
	public boolean isRunning() {
		return typing;
	}

	@Override
	public boolean handleMessage(Message msg) {
		typeNextChar();
		return true;
	}

}
