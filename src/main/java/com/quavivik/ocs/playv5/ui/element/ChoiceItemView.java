/*
 * One choice option in a question. It inflates its layout, scales every size, and reacts to checks
 * of its radio button. A check shows the right or wrong icon, plays the result sound only while
 * the button is enabled, and then reports the option index to the ResultListener. addAudio can
 * embed a minimized AudioElementView that is registered with the group's model. lock and setAnswer
 * disable the option afterwards.
 */
package com.quavivik.ocs.playv5.ui.element;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.AudioElementInfo;
import com.quavivik.ocs.player.djinni.AudioType;
import com.quavivik.ocs.player.util.StringUtils;
import com.quavivik.ocs.playv5.listener.TaskCallback;
import com.quavivik.ocs.playv5.core.PlayerManager;
import com.quavivik.ocs.playv5.device.PlayerUtils;
import com.quavivik.ocs.playv5.ui.drawable.DrawableFactory;
import com.quavivik.ocs.playv5.ui.element.QuestionCallbacks.AnswerItem;
import com.quavivik.ocs.playv5.ui.element.QuestionCallbacks.ResultListener;

public class ChoiceItemView extends BaseOptionView implements TaskCallback, AnswerItem {

	private TextView orderText;
	private ViewGroup itemLayout = null;
	/**
	 * False at construction, so initView applies the text-option styling. addAudio restyles
	 * directly, and execute re-runs the layout with the current value.
	 */
	private boolean audioOption;
	private String text;
	/**
	 * Used only to find the model that the embedded audio view registers with.
	 */
	private int groupId;

	public ChoiceItemView(Context context, String text, boolean rightAnswer, int groupId) {
		super(context);
		this.rightAnswer = rightAnswer;
		this.text = text;
		this.groupId = groupId;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(R.layout.ocs_player_v5_ele_question_choice_item, this);
		setGravity(RelativeLayout.CENTER_VERTICAL);
		optionButton = (RadioButton) rootView.findViewById(R.id.txtOption);
		// onChecked must run before notifyAnswer so the icon and sound come first; both read the
		// button's enabled state at that moment.
		optionButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				onChecked(isChecked);
				notifyAnswer();
			}
		});
		optionButton.setGravity(Gravity.CENTER_VERTICAL);
		rightIcon = (ImageView) rootView.findViewById(R.id.imgRight);
		wrongIcon = (ImageView) rootView.findViewById(R.id.imgWrong);
		wrongIcon.setVisibility(View.INVISIBLE);
		rightIcon.setVisibility(View.INVISIBLE);
		itemLayout = (RelativeLayout) rootView.findViewById(R.id.player_item_layout);
		orderText = (TextView) rootView.findViewById(R.id.orderText);

		applyItemLayout();
	}

	/**
	 * Recomputes every scaled size from resources, so calling it again (from execute) is
	 * idempotent for a given scale.
	 */
	private void applyItemLayout() {
		int padding = 0;
		if (audioOption) {
			optionButton.setBackgroundDrawable(DrawableFactory.createSolidBgSelector());
			padding = PlayerUtils.scaleValue(getResources().getDimensionPixelSize(R.dimen.ocs_exe_item_text_padding_left_audio));
		} else {
			optionButton.setBackgroundDrawable(DrawableFactory.createAudioBgSelector());
			padding = PlayerUtils.scaleValue(getResources().getDimensionPixelSize(R.dimen.ocs_exe_item_text_padding_left));
		}
		optionButton.setPadding(padding, 0, padding, 0);

		itemLayout.getLayoutParams().width = PlayerUtils.scaleValue(getResources().getDimensionPixelSize(R.dimen.ocs_exe_item_audio_width));

		int textSize = PlayerUtils.scaleValue(getResources().getDimensionPixelSize(R.dimen.ocs_exe_order_text_width));
		orderText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PlayerUtils.scaleValue(getResources().getDimension(R.dimen.ocs_exe_order_text_size)));
		orderText.getLayoutParams().width = textSize;
		orderText.getLayoutParams().height = textSize;
		((RelativeLayout.LayoutParams) orderText.getLayoutParams()).leftMargin = PlayerUtils.scaleValue(getResources().getDimension(
				R.dimen.ocs_exe_order_text_margin));

		int imageSize = PlayerUtils.scaleValue(getResources().getDimension(R.dimen.ocs_exe_answer_image_right_size));
		rightIcon.getLayoutParams().width = imageSize;
		rightIcon.getLayoutParams().height = imageSize;
		wrongIcon.getLayoutParams().width = imageSize;
		wrongIcon.getLayoutParams().height = imageSize;

		int margin = PlayerUtils.scaleValue(getResources().getDimension(R.dimen.ocs_exe_answer_image_right_margin));
		((RelativeLayout.LayoutParams) rightIcon.getLayoutParams()).rightMargin = margin;
		((RelativeLayout.LayoutParams) wrongIcon.getLayoutParams()).rightMargin = margin;

		int height = PlayerUtils.scaleValue(getResources().getDimension(R.dimen.ocs_exe_text_bg_height));
		optionButton.setMinimumHeight(height);
		optionButton.setText(text);
		optionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PlayerUtils.scaleValue(getResources().getDimensionPixelSize(R.dimen.ocs_exe_option_text_size)));
	}

	public void setAnswerListener(ResultListener l, Object interData) {
		// interData must be a non-null Integer; anything else fails at the cast or the unboxing.
		this.index = (Integer) interData;
		this.answerListener = l;
	}

	public void setOrderText(String text) {
		orderText.setText(text);
		orderText.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ocs_exe_ordertext_bg_selector));
		orderText.setTextColor(getResources().getColor(R.color.ocs_text_white));
	}

	private void notifyAnswer() {
		// Whether the option is still open is read from the button's enabled state, which lock()
		// clears.
		boolean unlocked = optionButton.isEnabled();
		if (answerListener != null) {
			answerListener.onResult(index, unlocked);
		}
	}

	/**
	 * Only a check is handled; unchecking hides neither icon. The icon shows even when locked, but
	 * the sound plays only while the button is still enabled.
	 */
	private void onChecked(boolean checked) {
		boolean unlocked = optionButton.isEnabled();
		if (checked) {
			if (rightAnswer) {
				if (unlocked) {
					setAnswerEnabled(true);
				}
				rightIcon.setVisibility(View.VISIBLE);
			} else {
				if (unlocked) {
					setAnswerEnabled(false);
				}
				wrongIcon.setVisibility(View.VISIBLE);
			}
		}
	}

	public void addAudio(String audioName) {
		// A blank name keeps this a plain text option.
		if (StringUtils.isBlank(audioName)) {
			this.audioOption = false;
			return;
		}
		this.audioOption = true;
		// The embedded player is always built in minimized mode.
		AudioElementInfo element = new AudioElementInfo(AudioType.MIN, audioName, false);
		itemLayout.addView(createAudioView(element));
		orderText.setVisibility(View.GONE);
		optionButton.setBackgroundDrawable(DrawableFactory.createSolidBgSelector());
		int padding = PlayerUtils.scaleValue(getResources().getDimensionPixelSize(R.dimen.ocs_exe_item_text_padding_left_audio));
		optionButton.setPadding(padding, 0, padding, 0);
	}

	private AudioElementView createAudioView(AudioElementInfo element) {
		// Null attributes and effects leave its position at 0 and give it no effect player.
		AudioElementView view = new AudioElementView(getContext(), element, null, null);
		PlayerManager.getInstance().getModel(groupId).addComponent(view);
		return view;
	}

	@Override
	public void lock() {
		// Disabling the button also silences onChecked's sound and makes notifyAnswer report the
		// option as locked.
		this.setEnabled(false);
		optionButton.setEnabled(false);
		optionButton.setFocusable(false);
		orderText.setEnabled(false);
		orderText.setFocusable(false);
		orderText.setTextColor(getResources().getColor(R.color.ocs_exe_option_text));
	}

	@Override
	public void setAnswer(String answer) {
		// setChecked fires the change listener, so the icon, sound and notification follow the
		// same path as a tap.
		optionButton.setChecked(true);
		setEnabled(false);
	}

	@Override
	public void execute() {
		applyItemLayout();
	}
}
