/*
 * Grows an UnderlineSpan across a range of a TextView's text, one character per step. init
 * captures the text. start checks and normalises startIndex and endIndex, then either draws the
 * whole underline when playTime >= duration or steps from a point worked out from playTime. Each
 * underlineStep rebuilds the text from fullText with one span [startIndex, currentEnd) and posts
 * message 0 after delay until currentEnd reaches endIndex or paused is set. stop cancels pending
 * steps and restores the plain text, while reset restores whatever CharSequence is stored as the
 * view's tag.
 */
package com.quavivik.ocs.animation.text;

import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.widget.TextView;

import com.quavivik.ocs.animation.callback.Animatable;
import com.quavivik.ocs.animation.effect.BaseAnimation;

public class UnderlineAnimation extends BaseAnimation implements Handler.Callback, Animatable {
	private static final String TAG = "UnderlineAnimation";

	private TextView textView = null;

	/**
	 * Exclusive end of the underlined span; it moves from startIndex towards endIndex.
	 */
	private int currentEnd = 0;

	private CharSequence fullText = null;

	private int textLength = 0;

	private boolean running = false;

	private int step = 1;

	private int startIndex = -1;

	private int endIndex = -1;

	/**
	 * Characters treated as already underlined when starting from a saved playTime.
	 */
	private int offset = 0;

	private long delay = 0L;

	private Handler handler = new Handler(this);

	public UnderlineAnimation() {
	}

	public UnderlineAnimation(int start, int end) {
		this();
		startIndex = start;
		endIndex = end;
	}

	@Override
	public void init() {
		textView = (TextView) target;
		fullText = textView.getText();
		textLength = fullText.length();
	}

	@Override
	public void start() {
		// The start callback fires before the range checks, so on the early returns below no end
		// or stop callback follows it.
		if (null != animationListener) {
			animationListener.onAnimationStart(this);
		}

		// Only a range lying wholly past the text is rejected here. A range with just its end too
		// far is clamped further down, for example (3, 15) on 10 characters becomes (3, 10).
		if (startIndex > textLength && endIndex > textLength) {
			Log.d(TAG, "Illegal parameter!!!");
			return;
		}

		// 缺省为对全文添加下划线
		if (startIndex < 0 && endIndex < 0) {
			startIndex = 0;
			endIndex = textLength;
		}

		// Runs after the defaulting, so a single negative index such as (-1, 5) passes this check.
		if (startIndex > endIndex) {
			return;
		}

		if (endIndex > textLength) {
			endIndex = textLength;
		}

		// An empty range has nothing to underline.
		if (startIndex == endIndex) {
			return;
		}

		// 显示完整下划线
		if (playTime >= duration) {
			underlineRange(startIndex, endIndex);
		} else if (playTime > 0) {
			// 从暂停时间开始播放
			offset = (int) (((float) playTime / (float) duration) * (endIndex - startIndex));
			currentEnd = startIndex + offset;
			// The delay is spread over the whole range, not the remaining part: 10 characters over
			// 1000 ms give 100 ms per step whatever the offset.
			delay = duration / (endIndex - startIndex);
			underlineStep(startIndex, endIndex);
		} else {
			// 从头开始播放
			currentEnd = startIndex;
			delay = duration / (endIndex - startIndex);
			underlineStep(startIndex, endIndex);
		}
	}

	private void underlineStep(int start, int end) {
		running = true;
		// The span grows by step characters and is clamped to end, so the last step never passes
		// the range.
		currentEnd += step;
		if (currentEnd >= end) {
			currentEnd = end;
		}

		CharSequence subText = fullText.subSequence(0, textLength);
		SpannableStringBuilder spanText = new SpannableStringBuilder();
		// A fresh builder from fullText each step means exactly one UnderlineSpan is present, and
		// earlier spans do not pile up.
		spanText.append(fullText);
		spanText.setSpan(new UnderlineSpan(), start, currentEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (null != subText) {
			textView.setText(spanText);
		}

		// Pause and completion share this branch, so onAnimationEnd also fires for a step that
		// runs after pause().
		if (currentEnd >= end || paused) {
			handler.removeCallbacksAndMessages(this);
			running = false;
			if (null != animationListener) {
				animationListener.onAnimationEnd(this);
			}
		} else {
			handler.sendEmptyMessageDelayed(0, delay);
		}
	}

	private void underlineRange(int start, int end) {
		CharSequence subText = fullText.subSequence(0, textLength);
		SpannableStringBuilder spanText = new SpannableStringBuilder();
		spanText.append(fullText);
		spanText.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (null != subText) {
			textView.setText(spanText);
		}
	}

	@Override
	public void pause() {
		paused = true;
	}

	@Override
	public void resume() {
		paused = false;
		// Resuming draws one more character at once, because underlineStep advances before
		// drawing.
		if (currentEnd <= endIndex) {
			underlineStep(startIndex, endIndex);
		}
	}

	@Override
	public void stop() {
		// Pending steps are removed first so that none can re-add an underline after the plain
		// text is restored.
		handler.removeMessages(0);
		running = false;
		textView.setText(fullText);
		if (null != animationListener) {
			animationListener.onAnimationStop(this);
		}
	}

	@Override
	public void reset() {
		// The view's tag must hold a CharSequence or be null, otherwise this cast throws.
		CharSequence originText = (CharSequence) textView.getTag();
		textView.setText(originText);
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	@Override
	public boolean handleMessage(Message msg) {
		underlineStep(startIndex, endIndex);
		return true;
	}
}
