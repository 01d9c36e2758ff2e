/*
 * Share button for a WeChat friend session: the base click listener calls onShare, which passes
 * the Activity and model to ShareManager.shareToWeChatFriend. applyIcon and applyTitle provide the
 * icon and title only when no share_item_icon or share_item_title attribute is set.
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

public class WXFriendShareItemView extends ShareItemView {

  public WXFriendShareItemView(Context context) {
    super(context);
  }

  public WXFriendShareItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public WXFriendShareItemView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onShare(Activity activity, ShareModel model) {
    ShareManager.getInstance(activity).shareToWeChatFriend(activity, model);
  }

  /**
   * Called from the base constructor, before this subclass's own construction finishes.
   */
  @Override
  protected void applyIcon(ImageView view) {
    view.setImageResource(R.drawable.xml_hjs_btn_weixin_friend);
  }

  @Override
  protected void applyTitle(TextView descView) {
    descView.setText(R.string.share_title_wx_friend_default);
  }
}
