/*
 * Paints a background-color span over a clamped range of a TextView's text whenever progress
 * changes. On reset it puts back the original text, a plain color background if one existed, and
 * the start alpha. The range is fixed in the constructor, so progress changes only the state, not
 * how much is highlighted.
 */
package com.quavivik.ocs.effect;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.widget.TextView;

import com.quavivik.ocs.animation.effect2.ColorEffect;
import com.quavivik.ocs.animation.effect2.Effect;

public class HighLightEffect extends BaseEffect {

    private int color = Color.YELLOW;
    private CharSequence originalText;
    private int originalBackground;
    private boolean hasColorBackground;
    /**
     * Raw range as given, compared by matches; selectionStart and selectionEnd hold the clamped
     * range that the span uses.
     */
    private int start,end;
    private int selectionStart, selectionEnd;

    public HighLightEffect(TextView view, int color, int start, int end) {
        super(view);
        originalText = view.getText();
        Drawable drawable = view.getBackground();
        // Only a ColorDrawable background is recorded. Otherwise the background is left as it is
        // on reset.
        hasColorBackground = drawable!=null && drawable instanceof ColorDrawable;
        if(hasColorBackground)
            originalBackground = ((ColorDrawable)view.getBackground()).getColor();
        this.color = color;
        this.start = start;
        this.end = end;
        // A negative start becomes 0, and a negative or too-large end becomes the text length. An
        // empty or inverted range falls back to the whole text. Example: with length 10, start 5
        // and end 3 give 0..10, and start -2 and end 20 also give 0..10.
        this.selectionStart = start < 0 ? 0 : start;
        this.selectionEnd = (end < 0 || end > originalText.length()) ? originalText.length() : end;
        if (this.selectionStart>=this.selectionEnd){
            this.selectionStart = 0;
            this.selectionEnd = originalText.length();
        }
    }


    @Override
    public void reset() {
        if(state==STATE_BEGIN) return;
        super.reset();
        Log.d("OCSAnimation", "HighLightEffect reset");
        // The restore runs at once on the main thread; from any other thread it is posted to the
        // view's thread.
        Runnable restore = new Runnable() {
            @Override
            public void run() {
                ((TextView) view).setText(originalText);
                if (hasColorBackground)
                    view.setBackgroundColor(originalBackground);
                view.setAlpha(startAlpha);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) restore.run();
        else view.post(restore);
    }

    @Override
    public void setPercent(float p) {
        if (lastPercent==p) return;
        super.setPercent(p);
        // highlight wraps the TextView's current text, not originalText, so each new span is laid
        // over whatever text is already shown.
        highlight(color, selectionStart, selectionEnd);
        view.setAlpha(startAlpha);
    }

    private void highlight(int color, int start, int end) {
        // 创建一个 BackgroundColorSpan 对象
        BackgroundColorSpan span = new BackgroundColorSpan(color);

        // 首先通过 TextView 获得文本
        CharSequence text = ((TextView) view).getText();

        // 通过 SpannableString 和 setSpan() 方法，将 BackgroundColorSpan 对象应用到文本上面
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ((TextView) view).setText(spannable);
    }

    @Override
    public boolean matches(Effect effect) {
        ColorEffect colorEffect = (ColorEffect) effect;
        // Reuse requires the same color and the same raw, unclamped start and end.
        return color == colorEffect.value && start==colorEffect.startValue && end == colorEffect.endValue;
    }

    @Override
    public int getEffectType() {
        return 11;
    }
}
