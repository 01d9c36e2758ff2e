/*
 * Share button for the WeChat timeline: the base click listener calls onShare, which passes the
 * Activity and model to ShareManager.shareToWeChatCircle. applyIcon and applyTitle provide the
 * icon and title only when the layout sets no share_item_icon or share_item_title attribute.
 */
package com.quavivik.share.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.share.R;
import com.quavivik.share.ShareManager;
import com.quavivik.share.model.ShareModel;

public class WXCircleShareItemView extends ShareItemView {

  public WXCircleShareItemView(Context context) {
    super(context);
  }

  public WXCircleShareItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public WXCircleShareItemView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Invoked only with a non-null model, after setShareModel.
   */
  @Override
  protected void onShare(Activity activity, ShareModel model) {
    ShareManager.getInstance(activity).shareToWeChatCircle(activity, model);
  }

  @Override
  protected void applyIcon(ImageView view) {
    view.setImageResource(R.drawable.xml_hjs_btn_weixin_timeline);
  }

  @Override
  protected void applyTitle(TextView descView) {
    descView.setText(R.string.share_title_wx_circle_default);
  }
}
