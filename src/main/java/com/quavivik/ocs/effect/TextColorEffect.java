/*
 * Colors a clamped range of a TextView's text with a foreground span whenever progress changes. On
 * reset it restores the text and the ColorStateList saved at construction, plus the start alpha.
 * The color and range are fixed at construction, so progress only moves the state.
 */
package com.quavivik.ocs.effect;

import android.content.res.ColorStateList;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.TextView;

import com.quavivik.ocs.animation.effect2.Effect;
import com.quavivik.ocs.animation.effect2.TintEffect;

public class TextColorEffect extends BaseEffect {
	private int color, start, end;
	private CharSequence text;
	private ColorStateList originalColors;
	/**
	 * Range actually spanned: negatives and overruns clamp to the text bounds, and an empty or
	 * inverted range widens to the whole text. The color and the raw start and end are kept for
	 * matches.
	 */
	private int spanStart, spanEnd;

	public TextColorEffect(TextView view, int color, int start, int end) {
		super(view);
		this.text = view.getText();
		this.originalColors = view.getTextColors();
		this.start = start;
		this.end = end;
		this.color = color;
		this.spanStart = start < 0 ? 0 : start;
		this.spanEnd = (end < 0 || end > text.length()) ? text.length() : end;
		if (this.spanStart >= this.spanEnd) {
			this.spanStart = 0;
			this.spanEnd = text.length();
		}
	}

	@Override
	public void reset() {
		if (this.state == STATE_BEGIN) {
			return;
		}
		super.reset();
		Log.d("OCSAnimation", "TextColorEffect reset");
		// Restored at once on the main thread; from any other thread it is posted to the view's
		// thread.
		Runnable restore = new Runnable() {
			@Override
			public void run() {
				((TextView) view).setText(text);
				((TextView) view).setTextColor(originalColors);
				// Alpha is restored too, since applyColor sets it to the start alpha on each step.
				view.setAlpha(startAlpha);
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) restore.run();
		else view.post(restore);
	}

	@Override
	public void setPercent(float p) {
		if (lastPercent == p) {
			return;
		}
		super.setPercent(p);
		applyColor(this.color, this.spanStart, this.spanEnd);
	}

	private void applyColor(int color, int start, int end) {
		// 创建一个 ForegroundColorSpan 对象
		ForegroundColorSpan span = new ForegroundColorSpan(color);

		// 首先通过 TextView 获得文本
		CharSequence text = ((TextView) view).getText();

		// 通过 SpannableString 和 setSpan() 方法，将 ForegroundColorSpan 对象应用到文本上面
		SpannableString spannable = new SpannableString(text);
		// The span wraps the view's current text, so spans from earlier calls stay beneath the new
		// one until reset puts back the saved text.
		spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		((TextView) view).setText(spannable);
		view.setAlpha(startAlpha);
	}

	@Override
	public int getEffectType() {
		return 12;
	}

	@Override
	public boolean matches(Effect effect) {
		TintEffect tintEffect = (TintEffect) effect;
		return color == tintEffect.value && start == tintEffect.startValue
				&& end == tintEffect.endValue;
	}

}
