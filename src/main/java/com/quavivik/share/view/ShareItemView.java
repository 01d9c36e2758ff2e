/*
 * Abstract share button: a vertical, centered layout holding an icon and a title, whose click
 * shares a ShareModel through a target-specific onShare. The constructor inflates the item layout
 * into itself and reads optional icon and title attributes. When those are absent, it falls back
 * to the subclass's applyIcon and applyTitle. setShareModel must be called before clicks do
 * anything, and the fluent setters can later override the icon and title.
 */
package com.quavivik.share.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.share.R;
import com.quavivik.share.model.ShareModel;
import com.quavivik.social.sdk.SocialSDK;

public abstract class ShareItemView extends LinearLayout {

  private ImageView iconView;

  private TextView titleView;

  private ShareModel shareModel;

  public ShareItemView(Context context) {
    this(context, null, 0);
  }

  public ShareItemView(final Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ShareItemView(final Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // SocialSDK.init runs on every construction, before any share can be triggered.
    SocialSDK.init();
    LayoutInflater inflater = LayoutInflater.from(context);
    // Passing true attaches the inflated children to this layout, so the findViewById calls below
    // find them.
    inflater.inflate(R.layout.share_item_view, this, true);

    setOrientation(VERTICAL);
    setGravity(Gravity.CENTER);

    iconView = (ImageView) findViewById(R.id.item_icon);
    titleView = (TextView) findViewById(R.id.item_title);
    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ShareItemView);
    final int N = array.getIndexCount();
    int iconId = 0;
    int index = 0;
    int titleId = 0;
    String title = null;
    for (int i = 0; i < N; i++) {
      index = array.getIndex(i);
      if (index == R.styleable.ShareItemView_share_item_icon) {
        iconId = array.getResourceId(index, 0);
      } else if (index == R.styleable.ShareItemView_share_item_title) {
        // A literal string attribute has no resource id, so getResourceId gives 0 and the text is
        // read with getString instead. For example, share_item_title="Share" yields the title
        // "Share".
        titleId = array.getResourceId(index, 0);
        if (titleId == 0) {
          title = array.getString(index);
        }
      }
    }
    array.recycle();
    // Precedence is the attribute resource first, then a literal title string, then the subclass
    // default.
    if (iconId > 0) {
      iconView.setImageResource(iconId);
    } else {
      applyIcon(iconView);
    }
    if (titleId > 0) {
      titleView.setText(titleId);
    } else if (!TextUtils.isEmpty(title)) {
      titleView.setText(title);
    } else {
      applyTitle(titleView);
    }

    // Clicks do nothing until setShareModel supplies a non-null model. The share runs from the
    // Activity the context wraps (a dialog's context is a wrapper of it).
    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (null != shareModel) {
          Context activity = context;
          // Unwraps nested ContextWrappers until an Activity is found. The loop stops early at a
          // context that is neither.
          while (!(activity instanceof Activity) && activity instanceof ContextWrapper) {
            activity = ((ContextWrapper) activity).getBaseContext();
          }
          onShare((Activity) activity, shareModel);
        }
      }
    });
  }

  /**
   * The setters return this so calls chain, e.g. view.setShareModel(model).setTitle(text).
   */
  public ShareItemView setTitle(CharSequence text) {
    titleView.setText(text);
    return this;
  }

  public ShareItemView setIconResource(int resId) {
    iconView.setImageResource(resId);
    return this;
  }

  public ShareItemView setIconDrawable(Drawable drawable) {
    iconView.setImageDrawable(drawable);
    return this;
  }

  public ShareItemView setIconBitmap(Bitmap bitmap) {
    iconView.setImageBitmap(bitmap);
    return this;
  }

  public ShareItemView setShareModel(ShareModel model) {
    shareModel = model;
    return this;
  }

  protected abstract void onShare(Activity activity, ShareModel model);

  protected abstract void applyIcon(ImageView view);

  protected abstract void applyTitle(TextView descView);
}
