/*
 * Highlights characters of a TextView with a background colour span. init must run first to take
 * the target as a TextView. start then copies the view's text into a new SpannableStringBuilder
 * carrying one BackgroundColorSpan and sets it back on the view. resume posts a Runnable that
 * removes that span after duration ms, and reset removes it at once. colorSpan and spannableText
 * are the state these steps share; each start replaces both.
 */
package com.quavivik.ocs.animation.text;

import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.widget.TextView;

import com.quavivik.ocs.animation.callback.Animatable;
import com.quavivik.ocs.animation.effect.BaseAnimation;

public class HighlightAnimation extends BaseAnimation implements Handler.Callback, Animatable {
	private TextView textView = null;

	/**
	 * Used unless the three-argument constructor sets a colour.
	 */
	private int highlightColor = 0xffffff00;

	private SpannableStringBuilder spannableText = new SpannableStringBuilder();

	private BackgroundColorSpan colorSpan = null;

	/**
	 * -1 for both indices means no range was given, and start then highlights the whole text.
	 */
	private int startIndex = -1;

	private int endIndex = -1;

	/**
	 * Handler(Callback) binds to the Looper of the constructing thread, so the object must be
	 * created on a thread that has one.
	 */
	private Handler handler = new Handler(this);

	public HighlightAnimation() {
	}

	public HighlightAnimation(int startIdx, int endIdx) {
		this();
		startIndex = startIdx;
		endIndex = endIdx;
	}

	public HighlightAnimation(int startIdx, int endIdx, int color) {
		this(startIdx, endIdx);
		highlightColor = color;
	}

	@Override
	public void init() {
		textView = (TextView) target;
	}

	@Override
	public void start() {
		// endIndex must be above 0 for a range. For example (2, 5) highlights characters 2 to 4,
		// while (-1, -1) or (3, 0) highlights everything.
		if (startIndex >= 0 && endIndex > 0) {
			highlightRange(startIndex, endIndex);
		} else {
			highlightAll();
		}

	}

	private void highlightAll() {
		colorSpan = new BackgroundColorSpan(highlightColor);
		spannableText = new SpannableStringBuilder(textView.getText());
		// The span runs from 0 to the view's current text length, which is the length of the text
		// the builder was just made from.
		spannableText.setSpan(colorSpan, 0, textView.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spannableText);
	}

	private void highlightRange(int start, int end) {
		colorSpan = new BackgroundColorSpan(highlightColor);
		spannableText = new SpannableStringBuilder(textView.getText());
		// setSpan requires start <= end <= text length and throws otherwise, so the indices must
		// fit the text current at start time.
		spannableText.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spannableText);
	}

	private void scheduleRemoveHighlight() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The span is removed from the stored builder, which is then set on the view again
				// so the change shows.
				spannableText.removeSpan(colorSpan);
				textView.setText(spannableText);
			}
		}, duration);
	}

	@Override
	public void pause() {
		paused = true;
		handler.removeCallbacksAndMessages(this);
	}

	@Override
	public void resume() {
		paused = false;
		scheduleRemoveHighlight();
	}

	@Override
	public void stop() {

	}

	@Override
	public void reset() {
		spannableText.removeSpan(colorSpan);
		textView.setText(spannableText);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Messages are consumed without action; the only delayed work is the Runnable posted by
		// scheduleRemoveHighlight.
		return true;
	}

}
