/*
 * Share button for QQ Zone: the base click listener calls onShare, which passes the Activity and
 * model to ShareManager.shareToQqZone. applyIcon and applyTitle are the fallbacks the base
 * constructor uses when no icon or title attribute is set.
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

public class QZoneShareItemView extends ShareItemView {

  public QZoneShareItemView(Context context) {
    super(context);
  }

  public QZoneShareItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public QZoneShareItemView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onShare(Activity activity, ShareModel model) {
    ShareManager.getInstance(activity).shareToQqZone(activity, model);
  }

  /**
   * Runs from the base constructor, so it must not rely on fields of this subclass.
   */
  @Override
  protected void applyIcon(ImageView view) {
    view.setImageResource(R.drawable.xml_hjs_btn_qq_zone);
  }

  @Override
  protected void applyTitle(TextView descView) {
    descView.setText(R.string.share_title_qq_zone_default);
  }
}
