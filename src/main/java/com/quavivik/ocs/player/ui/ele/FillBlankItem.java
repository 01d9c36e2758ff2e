/*
 * One blank of a fill-in question: the hint carries the blank's number, the typed text is the
 * answer, and resetState later locks the field and colours it against the expected part kept by
 * bindCallback. bindCallback must run before resetState, or the blank is always coloured as wrong.
 */
package com.quavivik.ocs.player.ui.ele;

import android.content.Context;
import android.graphics.Color;
import android.widget.EditText;

import com.quavivik.ocs.player.util.TextMatchUtils;

/**
 * 填空题的一个空：提示里是空的序号，锁定时按本空的答案标出对错
 */
public class FillBlankItem extends ElementView implements ElementView.OptionItem {

    private final EditText input;
    private String expected;

    public FillBlankItem(Context context) {
        super(context);
        input = new EditText(context);
        input.setSingleLine(true);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * expected is this blank's part of the answer, alternatives split by "/".
     */
    public void bindCallback(OptionSelectListener listener, String expected) {
        this.expected = expected;
    }

    /** 空的序号，如 "1." */
    public void setInputText(String text) {
        // Sets the hint, not the text, so the number disappears once something is typed and never
        // shows up in getInputText.
        input.setHint(text);
    }

    public String getInputText() {
        return input.getText().toString();
    }

    @Override
    public void setAnswer(String answer) {
        input.setText(answer);
    }

    /**
     * Locks the blank and colours its text by whether it matches the expected part.
     */
    @Override
    public void resetState() {
        input.setEnabled(false);
        // The field is disabled first so the text being judged can no longer change; a null
        // expected part counts as wrong without calling the matcher.
        boolean right = expected != null && TextMatchUtils.matchesAnySegment(expected, getInputText());
        input.setTextColor(right ? Color.rgb(0x2E, 0x7D, 0x32) : Color.rgb(0xC6, 0x28, 0x28));
    }
}
