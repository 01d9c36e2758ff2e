/*
 * Provides a single-line text field for a typed answer. bind stores the expected answer string.
 * lock trims both the expected answer and the user's text, compares them with
 * TextMatchUtils.matchesAnySegment, puts a right or wrong icon at the end of the field, and
 * disables the field. initDimens resizes the icons and, if the field is already disabled, works
 * out and redraws the mark again. Both lock and the redraw trim the stored answer, so bind must
 * run before either of them.
 */
package com.quavivik.ocs.playv5.ui.element;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.util.TextMatchUtils;
import com.quavivik.ocs.playv5.device.PlayerUtils;
import com.quavivik.ocs.playv5.ui.OrderedEditText;
import com.quavivik.ocs.playv5.ui.drawable.DrawableFactory;

/**
 * 基于文字的输入项
 */
public class AnswerEditText extends OrderedEditText implements TextView.OnEditorActionListener, QuestionCallbacks.AnswerItem {
  /**
   * Icon shown at the end of the field for a matching answer. Its bounds are set once by
   * resizeDrawables and set again on each initDimens call.
   */
  private Drawable rightDrawable;

  private Drawable wrongDrawable;

  /**
   * Expected answer from bind. It stays null until bind runs.
   */
  private String answer = null;

  public AnswerEditText(Context context) {
    super(context);
    this.initView();
  }

  private void initView() {
    this.setOnEditorActionListener(this);
    this.setSingleLine(true);
    // Turns off the full-screen extract editor, so the field stays visible while typing.
    this.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

    this.rightDrawable = ContextCompat.getDrawable(this.getContext(), R.drawable.ocs_exe_text_right);
    this.wrongDrawable = ContextCompat.getDrawable(this.getContext(), R.drawable.ocs_exe_text_wrong);

    this.setHint(R.string.ocs_answer_hint);
    this.setHintTextColor(this.getResources().getColor(R.color.ocs_exe_edit_hint));
    this.setTextColor(this.getResources().getColor(R.color.ocs_exe_option_text));

    // Must follow loading of both drawables, because setCompoundDrawables shows nothing for a
    // drawable whose bounds are still empty.
    this.resizeDrawables();
  }

  /**
   * Returns the current text as a String, or null when the view has no Editable.
   */
  String initPaint() {
    String result = null;
    Editable editable = this.getText();
    if (editable != null) {
      result = editable.toString();
    }
    return result;
  }

  @Override
  public void setAnswer(String answer) {
    this.setText(answer);
  }

  public void setAnswerText(String answerText) {
    this.setOrderText(answerText);
  }

  void updateIcon(boolean isRight) {
    float imageWidth = this.getResources().getDimension(R.dimen.ocs_exe_answer_image_right_margin);
    int realWidth = PlayerUtils.scaleValue(imageWidth);

    Drawable[] drawables = this.getCompoundDrawables();
    // Only the end slot, index 2, is replaced. The start, top and bottom drawables are passed back
    // as they were.
    this.setCompoundDrawables(drawables[0], drawables[1], isRight ? this.rightDrawable : this.wrongDrawable, drawables[3]);
    this.setCompoundDrawablePadding(realWidth);
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    if (event != null) {
      if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
        PlayerUtils.hideSoftInput(this);
      }
    }
    // Returning false lets the default editor-action handling still run after the keyboard is
    // hidden on Enter.
    return false;
  }

  /**
   * The listener is not kept. Only the expected answer is stored, cast from data.
   */
  public void bind(QuestionCallbacks.ResultListener listener, Object data) {
    this.answer = (String) data;
  }

  private void resizeDrawables() {
    float iconWidth = this.getResources().getDimension(R.dimen.ocs_exe_answer_image_right_size);
    int realWidth = PlayerUtils.scaleValue(iconWidth);

    this.rightDrawable.setBounds(0, 0, realWidth, realWidth);
    this.wrongDrawable.setBounds(0, 0, realWidth, realWidth);
  }

  /**
   * The mark is chosen from the trimmed texts, so leading and trailing spaces on either side never
   * change the result.
   */
  @Override
  public void lock() {
    String userInput = this.initPaint();
    String realString = this.answer.trim();
    String answerString = userInput.trim();

    boolean isRight = TextMatchUtils.matchesAnySegment(realString, answerString);

    this.updateIcon(isRight);
    this.clearFocus();
    this.setEnabled(false);
    this.setFocusable(false);
    this.setEnabled(false);
  }

  public void clearInput() {
    this.setText(null);
    PlayerUtils.hideSoftInput(this);
  }

  @Override
  protected void initDimens() {
    super.initDimens();
    this.setBackgroundDrawable(DrawableFactory.createWhiteDrawable());

    // rightDrawable is set only in initView, so this check skips icon work until initView has run.
    if (this.rightDrawable != null) {
      this.resizeDrawables();
      // A disabled field has already been locked, so its mark is computed again to follow the new
      // icon size.
      if (!this.isEnabled()) {
        String userInput = this.initPaint();
        String realString = this.answer.trim();
        String answerString = userInput.trim();

        boolean isRight = TextMatchUtils.matchesAnySegment(realString, answerString);
        this.updateIcon(isRight);
      }
    }
  }


}
