/*
 * Shows a title-less alert with a title, two description lines and up to two buttons. The caller
 * can set, restyle or hide each one through setters that act directly on the views found in
 * initViews.
 */
package com.quavivik.ocs.player.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quavivik.ocs.player.R;

/**
 * 答题提示框.
 */
public class QuestionAlertDialog extends Dialog {

	// 提示的标题
	TextView titleText = null;

	// 第一条描述
	TextView firstDescriptionText = null;

	// 第二条描述
	TextView secondDescriptionText = null;

	// 左侧按钮
	Button leftButton = null;

	// 右侧按钮
	Button rightButton = null;

	public QuestionAlertDialog(Context context) {
		super(context);
		initViews();
	}

	/**
	 * Called from the constructor. requestWindowFeature must come before setContentView, and every
	 * setter below relies on the views found here. The no-argument ColorDrawable is transparent,
	 * so only the layout's own background shows.
	 */
	public void initViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable());
		setContentView(R.layout.ocs_player_question_alert);

		titleText = (TextView) findViewById(R.id.title);
		firstDescriptionText = (TextView) findViewById(R.id.first_description);
		secondDescriptionText = (TextView) findViewById(R.id.second_description);

		leftButton = (Button) findViewById(R.id.left_button);
		rightButton = (Button) findViewById(R.id.right_button);
	}

	/**
	 * Setting the text also forces the line VISIBLE, so it appears even if it was hidden before.
	 */
	public void setSecondDescription(String description) {
		secondDescriptionText.setText(description);
		secondDescriptionText.setVisibility(View.VISIBLE);
	}

	/**
	 * Unlike the other size setters, this one also forces the second line VISIBLE.
	 */
	public void setSecondDescriptionTextSize(float size) {
		secondDescriptionText.setTextSize(size);
		secondDescriptionText.setVisibility(View.VISIBLE);
	}

	public void setFirstDescription(String description) {
		firstDescriptionText.setText(description);
		firstDescriptionText.setVisibility(View.VISIBLE);
	}

	public void setFirstDescriptionGravity(int gravity) {
		firstDescriptionText.setGravity(gravity);
	}

	public void setTitleText(String value) {
		titleText.setText(value);
		titleText.setVisibility(View.VISIBLE);
	}

	public void setTitleColor(int color) {
		titleText.setTextColor(color);
	}

	public void setFirstDescriptionColor(int color) {
		firstDescriptionText.setTextColor(color);
	}

	public void setFirstDescriptionTextSize(float size) {
		firstDescriptionText.setTextSize(size);
	}

	public void setTitleTextSize(float size) {
		titleText.setTextSize(size);
	}

	/**
	 * Removes the button with GONE; no setter here shows it again.
	 */
	public void hideLeftButton() {
		leftButton.setVisibility(View.GONE);
	}

	public void setLeftButtonTextColor(int color) {
		leftButton.setTextColor(color);
	}

	public void setRightButtonTextColor(int color) {
		rightButton.setTextColor(color);
	}

	public void setLeftButtonTextSize(float size) {
		leftButton.setTextSize(size);
	}

	public void setRightButtonTextSize(float size) {
		rightButton.setTextSize(size);
	}

	public void hideRightButton() {
		rightButton.setVisibility(View.GONE);
	}

	/**
	 * Replaces any earlier click listener. Nothing here dismisses the dialog on a click, so the
	 * listener must call dismiss if that is wanted.
	 */
	public void setLeftButton(String value, View.OnClickListener listener) {
		leftButton.setText(value);
		leftButton.setOnClickListener(listener);
	}

	public void setRightButton(String value, View.OnClickListener listener) {
		rightButton.setText(value);
		rightButton.setOnClickListener(listener);
	}

	public void setRightButtonBackground(int drawableId) {
		rightButton.setBackgroundResource(drawableId);
	}
}
