/*
 * Subclasses call createMarks, add their own views, then call bindClick. A click tells the
 * listener this option's index, marks the option as picked, and passes isAnswer to
 * setSoundEnabled. The marks, radio button, callback, index and selected flag are fields inherited
 * from the parent view.
 */
package com.quavivik.ocs.player.ui.ele;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

/**
 * 选择题选项：选项按钮、对号（icon）和错号（cover）。点击即提交：先通知题目，再标出本选项并播放对错音效。
 */
public abstract class BaseChoiceItem extends EleMediaView implements ElementView.OptionItem {

    /** 本选项是否为正确答案 */
    protected final boolean isAnswer;

    public BaseChoiceItem(Context context, boolean isAnswer) {
        super(context);
        this.isAnswer = isAnswer;
    }

    /**
     * Builds the marks; subclasses add the option's face and radioButton, then call bindClick.
     */
    protected void createMarks() {
        icon = new ImageView(getContext());
        icon.setImageResource(android.R.drawable.presence_online);
        icon.setVisibility(View.INVISIBLE);
        cover = new ImageView(getContext());
        cover.setImageResource(android.R.drawable.presence_busy);
        cover.setVisibility(View.INVISIBLE);
        // radioButton must exist before bindClick, which puts the same listener on it.
        radioButton = new RadioButton(getContext());
    }

    protected void bindClick(View target) {
        // One listener serves both the option's face and its radio button, so a click on either
        // has the same effect.
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If bindCallback was never called, the question is not told, but the option is
                // still marked.
                if (callback != null) {
                    callback.onSelected(index, true);
                }
                // setAnswer here ignores its argument; the mark shown depends only on isAnswer.
                setAnswer("");
                setSoundEnabled(isAnswer);
            }
        };
        target.setOnClickListener(click);
        radioButton.setOnClickListener(click);
    }

    /**
     * index is handed back unchanged in onSelected, so the listener can tell options apart only
     * when each one gets a distinct index.
     */
    public void bindCallback(OptionSelectListener listener, int index) {
        this.callback = listener;
        this.index = index;
    }

    /** 选项的外观，答错时题目把它标为正确答案 */
    public View getAnswerView() {
        return getRadioButton();
    }

    public View getRightMarkView() {
        return icon;
    }

    @Override
    public void resetState() {
        // Hides only the wrong mark; icon keeps whatever visibility it had.
        selected = false;
        radioButton.setChecked(false);
        cover.setVisibility(View.INVISIBLE);
    }

    /**
     * Marks this option as the one picked: checked, with the right or the wrong mark.
     */
    @Override
    public void setAnswer(String answer) {
        // Exactly one of the two marks is shown, and isAnswer decides which.
        selected = true;
        radioButton.setChecked(true);
        (isAnswer ? icon : cover).setVisibility(View.VISIBLE);
    }
}
