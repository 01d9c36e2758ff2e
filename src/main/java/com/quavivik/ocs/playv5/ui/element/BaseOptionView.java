/*
 * Base for answer options: it holds the radio button, the right and wrong icons, the correct flag
 * and the option index, which is -1 until a listener is attached. setAnswerEnabled plays the
 * shared result sound for a correct or wrong choice.
 */
package com.quavivik.ocs.playv5.ui.element;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.playv5.ui.element.QuestionCallbacks.ResultListener;

public class BaseOptionView extends RelativeLayout {

	protected RadioButton optionButton = null;
	protected ImageView wrongIcon = null;
	protected ImageView rightIcon = null;
	protected Boolean rightAnswer = false;
	protected int index = -1;

	protected ResultListener answerListener = null;

	public BaseOptionView(Context context) {
		super(context);
	}

	/**
	 * Only plays the correct or wrong result sound through the player model; it changes no enabled
	 * state.
	 */
	protected void setAnswerEnabled(boolean isCorrect) {
		OCSPlayerModel.getInstance().playResultSound(isCorrect);
	}

	protected boolean isRightAnswer() {
		return rightAnswer;
	}

	protected View getOptionButton() {
		return optionButton;
	}

	protected ImageView getRightIcon() {
		return rightIcon;
	}
}
