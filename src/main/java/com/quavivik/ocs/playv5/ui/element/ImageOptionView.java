/*
 * Shows an image answer choice with a radio button, plus right and wrong marks that stay hidden
 * until the option is checked. The constructor inflates the layout into this view, wires the
 * button, decodes a local image and sizes the children. When the button becomes checked,
 * showResult shows the mark and background chosen by rightAnswer. notifyChecked then reports the
 * option index and the button's enabled state to the bound listener. Only images under the current
 * item's media path are loaded. Paths starting with http go to loadUrl, which has an empty body.
 */
package com.quavivik.ocs.playv5.ui.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.util.BitmapUtils;
import com.quavivik.ocs.player.util.StringUtils;
import com.quavivik.ocs.playv5.listener.TaskCallback;
import com.quavivik.ocs.playv5.device.PlayerUtils;

import java.util.Locale;

/**
 * 基于图片的选择项
 */
public class ImageOptionView extends BaseOptionView implements TaskCallback, QuestionCallbacks.AnswerItem {
  /**
   * Local image decoded by loadImage and owned by this view. It is recycled before being replaced
   * and again in release.
   */
  private Bitmap bitmap = null;

  private ImageView contentImage = null;

  /**
   * rightAnswer is assigned only after initViews returns, so nothing run while the views are built
   * sees its real value.
   */
  public ImageOptionView(Context context, String imageUrl, boolean rightAnswer) {
    super(context);
    this.initViews(imageUrl);
    this.rightAnswer = rightAnswer;
  }

  /**
   * The layout is inflated with this view as its parent, so every lookup below finds children of
   * this option.
   */
  private void initViews(String imageUrl) {
    String inflaterService = Context.LAYOUT_INFLATER_SERVICE;
    LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(inflaterService);
    View parent = inflater.inflate(R.layout.ocs_player_v5_ele_question_image_item, this);

    this.setGravity(Gravity.CENTER);
    this.contentImage = (ImageView) parent.findViewById(R.id.imgContent);

    this.optionButton = (RadioButton) parent.findViewById(R.id.txtOption);
    // showResult runs before notifyChecked, so the mark is on screen before the listener hears
    // about the check. Unchecking shows no mark, but notifyChecked still reports to the listener.
    this.optionButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
        ImageOptionView.this.showResult(check);
        ImageOptionView.this.notifyChecked();
      }
    });

    this.rightIcon = (ImageView) parent.findViewById(R.id.imgRight);
    this.wrongIcon = (ImageView) parent.findViewById(R.id.imgWrong);
    // INVISIBLE rather than GONE keeps the icons' space reserved, so showing a mark later does not
    // move the image.
    this.wrongIcon.setVisibility(INVISIBLE);
    this.rightIcon.setVisibility(INVISIBLE);

    this.loadImage(imageUrl);
    this.updateSizes();
  }

  /**
   * The option is a square of the scaled outer size. The image and the radio button both get the
   * scaled inner size, and the two marks use the icon size dimension.
   */
  private void updateSizes() {
    int ocs_exe_item_image_size = getResources().getDimensionPixelSize(R.dimen.ocs_exe_item_image_size);
    int realSize = PlayerUtils.scaleValue(ocs_exe_item_image_size);

    int ocs_exe_item_image_inner_size = getResources().getDimensionPixelSize(R.dimen.ocs_exe_item_image_inner_size);
    int realInnerSize = PlayerUtils.scaleValue(ocs_exe_item_image_inner_size);

    this.setLayoutParams(new LinearLayout.LayoutParams(realSize, realSize));

    this.contentImage.getLayoutParams().width = realInnerSize;
    this.contentImage.getLayoutParams().height = realInnerSize;
    this.optionButton.getLayoutParams().width = realInnerSize;
    this.optionButton.getLayoutParams().height = realInnerSize;

    int ocs_exe_answer_image_right_size = getResources().getDimensionPixelSize(R.dimen.ocs_exe_answer_image_right_size);
    int realRightIconSize = PlayerUtils.scaleValue(ocs_exe_answer_image_right_size);

    this.rightIcon.getLayoutParams().width = realRightIconSize;
    this.rightIcon.getLayoutParams().height = realRightIconSize;
    this.wrongIcon.getLayoutParams().width = realRightIconSize;
    this.wrongIcon.getLayoutParams().height = realRightIconSize;
  }

  /**
   * 提交答案结果
   */
  protected void notifyChecked() {
    // The enabled state is sent as the second value, so a check made after lock, as in setAnswer,
    // reports false.
    boolean notify = this.optionButton.isEnabled();
    if (this.answerListener != null) {
      this.answerListener.onResult(this.index, notify);
    }
  }

  /**
   * 展示选择结果
   *
   * @param check
   */
  protected void showResult(boolean check) {
    boolean enable = this.optionButton.isEnabled();

    // Only a check shows anything. Unchecking leaves any mark and background already shown in
    // place.
    if (check) {
      // The rightAnswer flag alone picks the right mark and background; otherwise the wrong ones
      // are shown.
      if (this.rightAnswer) {
        // setAnswerEnabled runs only while the button is still enabled. After lock, just the mark
        // and background are updated.
        if (enable) {
          this.setAnswerEnabled(true);
        }
        this.rightIcon.setVisibility(VISIBLE);
        this.contentImage.setBackgroundDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.ocs_exe_image_right_bg));
      } else {
        if (enable) {
          this.setAnswerEnabled(false);
        }
        this.wrongIcon.setVisibility(VISIBLE);
        this.contentImage.setBackgroundDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.ocs_exe_image_wrong_bg));
      }
    }
  }

  private void loadImage(String imageUrl) {
    if ((TextUtils.isEmpty(imageUrl)) || (StringUtils.isBlank(imageUrl))) {
      return;
    }

    String imageUrlLower = imageUrl.toLowerCase(Locale.getDefault());

    // The http test is case-insensitive because it runs on the lower-cased string, so HTTP paths
    // also go to loadUrl.
    if (imageUrlLower.startsWith("http")) {
      this.loadUrl(imageUrl);
    } else {
      String currentMediaPath = "";
      OCSItemEntity currentItem = OCSPlayerModel.getInstance().getCurrentItem();
      if (currentItem != null) {
        currentMediaPath = currentItem.mMediaPath;
      }

      // Without a current item or media path, no image is decoded and the image view stays as
      // inflated.
      if (currentMediaPath.equals("")) {
        return;
      }

      // Both decode limits pass through PlayerUtils.scaleValue, so the sampled bitmap stays
      // bounded by the scaled size.
      int maxWidth = PlayerUtils.scaleValue(246);
      int maxHeight = PlayerUtils.scaleValue(134);

      // The previous bitmap is recycled before decoding, so a reload never keeps two decoded
      // images at once.
      if ((this.bitmap != null) && (!this.bitmap.isRecycled())) {
        this.bitmap.recycle();
        this.bitmap = null;
      }

      this.bitmap = BitmapUtils.decodeSampledFile(currentMediaPath + "/" + imageUrl, maxWidth, maxHeight);
      this.contentImage.setImageBitmap(this.bitmap);
      this.contentImage.setVisibility(VISIBLE);
    }
  }

  private void loadUrl(String imageUrl) {
    // 暂不加载网络图片
  }

  public void release() {
    this.setTag(null);
    if ((this.bitmap != null) && (!this.bitmap.isRecycled())) {
      this.bitmap.recycle();
      this.bitmap = null;
    }
  }

  public void bind(QuestionCallbacks.ResultListener listener, Object data) {
    this.answerListener = listener;
    // data must be an Integer. Any other type throws ClassCastException, and null throws
    // NullPointerException on unboxing.
    this.index = (Integer) data;
  }

  @Override
  public void lock() {
    this.setEnabled(false);
    this.optionButton.setEnabled(false);
    this.optionButton.setFocusable(false);
  }

  /**
   * The image, not the radio button, is the view given to the base class as this option's button.
   */
  @Override
  protected View getOptionButton() {
    return this.contentImage;
  }

  @Override
  public void setAnswer(String answer) {
    // The answer text is not used. Locking first makes the check listener see a disabled button,
    // so setAnswerEnabled is skipped and false is reported. The background is then set from
    // rightAnswer directly.
    this.lock();
    this.optionButton.setChecked(true);
    Drawable drawable = ContextCompat.getDrawable(this.getContext(),
      this.rightAnswer ? R.drawable.ocs_exe_image_right_bg : R.drawable.ocs_exe_image_wrong_bg);
    this.contentImage.setBackgroundDrawable(drawable);
  }

  @Override
  public void execute() {
    this.updateSizes();
  }
}
