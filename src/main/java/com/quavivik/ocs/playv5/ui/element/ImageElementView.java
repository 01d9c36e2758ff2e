/*
 * Shows one image element on a page. The constructor works out a box in design units, either from
 * layout attributes or as the whole design area in full-screen mode. It then prefixes the image
 * URL with the current item's element path and loads it through ImageLoader with a listener. The
 * listener records whether loading failed. When it did, onDraw paints a centred error icon, and a
 * touch inside that icon starts the load again. When the image has a link URL, a click opens it
 * through an ACTION_VIEW intent. onMeasure forces the scaled box size. Effect calls are passed to
 * an EffectPlayer that exists only when effects were supplied.
 */
package com.quavivik.ocs.playv5.ui.element;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.ImageElementInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.listener.TaskCallback;
import com.quavivik.ocs.playv5.device.EffectPlayer;
import com.quavivik.ocs.playv5.device.ImageLoader;
import com.quavivik.ocs.playv5.device.PlayerUtils;
import com.quavivik.ocs.playv5.device.ScreenAdapter;
import com.quavivik.ocs.playv5.device.ServerPaths;
import com.quavivik.ocs.playv5.device.UrlUtils;

import java.util.List;

@SuppressLint("ViewConstructor")
public class ImageElementView extends ImageView implements View.OnClickListener, TaskCallback, ElementListeners.ElementStateCallback, ElementListeners.ElementDataCallback {
  private EffectPlayer effectPlayer;

  private ImageElementInfo imageInfo;

  private LayoutAttributes attributes;

  private int posY;

  private int posX;

  private int sizeW;

  private int sizeH;

  private String imageUrl;

  private String linkUrl;

  private Bitmap originalBitmap;

  private Bitmap blurBitmap;

  private float rotation;

  private boolean hasShadow = false;

  private boolean hasBorder = false;

  private String borderColor;

  /**
   * Starts true, so no error icon is drawn before the first load result arrives.
   */
  private boolean loadSuccess = true;

  /**
   * Screen bounds of the error icon from the last draw, used as the retry hit area. It is null
   * whenever the image has loaded.
   */
  private RectF errorRect;

  private List<EffectInfo> effects;

  private List<Trigger> triggers;

  /**
   * When true, the view covers the whole design area from the origin. Attribute geometry, rotation
   * and effects are not used in that case.
   */
  private boolean fullScreen;

  private String label;

  public ImageElementView(Context context, ImageElementInfo info, LayoutAttributes attributes, List<EffectInfo> effects) {
    this(context, info, attributes, effects, false);
  }

  public ImageElementView(Context context, ImageElementInfo info, LayoutAttributes attributes, List<EffectInfo> effects, boolean fullScreen) {
    super(context);
    this.imageInfo = info;
    this.attributes = attributes;
    this.effects = effects;
    this.fullScreen = fullScreen;

    this.init();
  }

  private void init() {
    this.setScaleType(ImageView.ScaleType.FIT_CENTER);
    this.setAlpha(this.attributes.getAlpha());
    this.layoutByVersion();
  }

  private void layoutByVersion() {
    OCSPlayerModel.getInstance().getXmlVersion();

    if (!this.fullScreen) {
      try {
        this.sizeW = (int) this.attributes.getWidth();
        this.sizeH = (int) this.attributes.getHeight();

        // Width and height are multiplied by the same factor, so their ratio holds up to int
        // truncation. For example, 400x300 with a factor of 1.5 becomes 600x450.
        float scale = ScreenAdapter.computeScale(this.sizeW, this.sizeH, this.attributes.getIsAutoAdjust());

        this.sizeW = (int) (scale * this.sizeW);
        this.sizeH = (int) (scale * this.sizeH);

        // Auto-adjusted images are centred in the design area. For a design width of 1024 and a
        // scaled width of 600, posX becomes (1024 - 600) / 2 = 212.
        if (this.attributes.getIsAutoAdjust()) {
          this.posX = (int) ((ScreenAdapter.getInstance().getDesignWidth() - this.sizeW) / 2.0F);
          this.posY = (int) ((ScreenAdapter.getInstance().getDesignHeight() - this.sizeH) / 2.0F);
        } else {
          this.posX = (int) this.attributes.getX();
          this.posY = (int) this.attributes.getY();
        }

        if ((this.effects != null) && (this.effects.size() > 0)) {
          this.effectPlayer = new EffectPlayer(this, this.effects);
          this.effectPlayer.restoreView();
        }

        this.rotation = this.attributes.getRotation();
        this.setRotation(this.rotation);
      } catch (NumberFormatException e) {
        e.printStackTrace();
      }
    } else {
      this.posX = 0;
      this.posY = 0;
      this.sizeW = ScreenAdapter.getInstance().getDesignWidth();
      this.sizeH = ScreenAdapter.getInstance().getDesignHeight();
    }

    // 图片地址
    this.imageUrl = this.imageInfo.getUrl();
    // 链接地址
    this.linkUrl = this.imageInfo.getLinkUrl();

    // 设置图片点击事件
    if (!TextUtils.isEmpty(this.linkUrl)) {
      // Only a linked image gets the click listener, so onClick runs only when there is a link to
      // open.
      this.setOnClickListener(this);
    }

    // 应用装饰
    this.applyDecorations();
  }

  private void applyDecorations() {
    this.setPadding(0, 0, 0, 0);

    // Shadow alone goes through applyBlur. Shadow with a border uses a background resource picked
    // by the borderColor suffix instead. Border alone is drawn in onDraw.
    if (this.hasShadow && !this.hasBorder) {
      this.applyBlur();
    }
    if (this.hasShadow && this.hasBorder) {
      if (this.borderColor.endsWith("0x00ffffff")) {
        this.setBackgroundResource(R.drawable.ocs_shadow_white_border);
      } else {
        this.setBackgroundResource(R.drawable.ocs_shadow_black_border);
      }
    }

    String currentMediaPath = "";
    OCSItemEntity currentItem = OCSPlayerModel.getInstance().getCurrentItem();

    // With no current item the media path stays empty, and getElementPath receives an empty
    // string.
    if (currentItem != null) {
      currentMediaPath = currentItem.mMediaPath;
    }

    String imagePath = ServerPaths.getElementPath(currentMediaPath);
    // The element path is joined to the relative image URL, with ensureLeadingSeparator handling
    // the separator between them.
    this.imageUrl = imagePath + ServerPaths.ensureLeadingSeparator(this.imageUrl);

    // The load is started before the layout params are set. The listener callbacks then only
    // redraw and never change the geometry.
    this.loadImage();
    this.updateLayout();
  }

  private void loadImage() {
    if (!UrlUtils.isUrl(this.imageUrl)) {
      String prefix = "file://";
      this.imageUrl = prefix + this.imageUrl;
    }

    ImageLoader.loadUrlWithListener(this.imageUrl, this, new RequestListener<String, GlideDrawable>() {
          @Override
          public boolean onException(Exception e, String imagePath, Target<GlideDrawable> target, boolean isFirstResource) {
            ImageElementView.this.loadSuccess = false;
            ImageElementView.this.invalidate();

            // Returning false in both callbacks lets Glide go on and set the result or the error
            // on the target as it normally does.
            return false;
          }

          @Override
          public boolean onResourceReady(GlideDrawable resource, String imagePath, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            ImageElementView.this.loadSuccess = true;
            ImageElementView.this.invalidate();

            if (TextUtils.isEmpty(ImageElementView.this.linkUrl)) {
              // With no link, clicks are turned off, so super.onTouchEvent does not handle taps as
              // clicks.
              ImageElementView.this.setClickable(false);
            }

            return false;
          }
        }
    );
  }

  @Override
  protected void onDraw(@NonNull Canvas canvas) {
    // Errors from drawing the image are caught and printed, so the border and the error icon are
    // still painted below.
    try {
      super.onDraw(canvas);
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (this.hasBorder && !this.hasShadow) {
      this.drawBorder(canvas);
    }

    if (!this.loadSuccess) {
      // The icon is decoded on each failed draw and centred. In a 300x200 view with a 64x64 icon,
      // left is (300 - 64) / 2 = 118 and top is (200 - 64) / 2 = 68.
      Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ocs_exe_picerror);
      int left = (int) ((this.getWidth() - bitmap.getWidth()) / 2.0F);
      int top = (int) ((this.getHeight() - bitmap.getHeight()) / 2.0F);
      canvas.drawBitmap(bitmap, left, top, null);
      this.errorRect = new RectF(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
    } else {
      this.errorRect = null;
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean result = false;

    // Action 0 is ACTION_DOWN. A press inside the error icon after a failed load starts a reload
    // and takes the event, so super never sees it.
    if (event.getAction() == 0 && !this.loadSuccess && this.errorRect != null && this.errorRect.contains(event.getX(), event.getY())) {
      this.loadImage();
      result = true;
    } else {
      result = super.onTouchEvent(event);
    }

    return result;
  }

  @Override
  public void seekTo(int progress) {
    if (this.effectPlayer != null) {
      this.effectPlayer.updateProgress(progress);
    }
  }

  @Override
  public void pauseEffects() {
    if (this.effectPlayer != null) {
      this.clearAnimation();
      this.effectPlayer.restoreView();
    }
  }

  @Override
  public void stopEffectPlayback() {
    if (this.effectPlayer != null) {
      this.effectPlayer.stopPlayback();
    }
  }

  /**
   * Pauses effects first, then recycles both bitmaps if they are still live. After this call,
   * neither bitmap may be drawn or used.
   */
  public void release() {
    this.pauseEffects();

    if (this.originalBitmap != null && !this.originalBitmap.isRecycled()) {
      this.originalBitmap.recycle();
    }

    if (this.blurBitmap != null && !this.blurBitmap.isRecycled()) {
      this.blurBitmap.recycle();
    }
  }

  /**
   * Extracts a blurred alpha mask, copies it into a mutable ARGB_8888 bitmap, and marks that copy
   * premultiplied on KitKat and above. It then draws blurBitmap over the copy and keeps the result
   * as the new blurBitmap.
   */
  private void applyBlur() {
    BlurMaskFilter filter = new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL);
    Paint paint = new Paint(1);
    paint.setMaskFilter(filter);

    this.originalBitmap = this.blurBitmap.extractAlpha(paint, new int[2]);

    Bitmap bitmap = this.originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !bitmap.isPremultiplied()) {
      bitmap.setPremultiplied(true);
    }

    Canvas canvas = new Canvas(bitmap);
    canvas.drawBitmap(this.blurBitmap, 0.0F, 0.0F, null);

    this.blurBitmap = bitmap;
  }

  private void drawBorder(Canvas canvas) {
    Rect rect = canvas.getClipBounds();

    Paint paint = new Paint(1);
    // The 10 px stroke is centred on the clip rectangle's edges, so only the inner half of its
    // width falls inside the drawn area.
    paint.setStrokeWidth(10.0F);

    // White is used when borderColor ends with the given suffix. Any other value gives light gray.
    if (this.borderColor.endsWith("0x00ffffff")) {
      paint.setColor(Color.WHITE);
    } else {
      paint.setColor(Color.LTGRAY);
    }

    paint.setStyle(Paint.Style.STROKE);
    canvas.drawRect(rect, paint);
  }

  private void updateLayout() {
    // Uses the same scaling as the other elements: scaleSize for X and width, scaleDim for Y and
    // height.
    ViewGroup.LayoutParams params = PlayerUtils.createMarginParams(
        ScreenAdapter.getInstance().scaleSize((float) this.posX),
        ScreenAdapter.getInstance().scaleDim((float) this.posY),
        ScreenAdapter.getInstance().scaleSize((float) this.sizeW),
        ScreenAdapter.getInstance().scaleDim((float) this.sizeH)
    );

    this.setLayoutParams(params);
  }

  @Override
  public void onClick(View v) {
    // A URI that no app can handle is logged and ignored.
    if (!TextUtils.isEmpty(this.linkUrl)) {
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_VIEW);
      Uri uri = Uri.parse(this.linkUrl);
      intent.setData(uri);
      try {
        this.getContext().startActivity(intent);
      } catch (ActivityNotFoundException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void execute() {
    // Re-applies the stored box and resets the effects, so each execution starts from the same
    // geometry.
    this.updateLayout();

    if (this.effectPlayer != null) {
      this.effectPlayer.reset();
    }
  }

  @Override
  public void setTriggers(List<Trigger> triggers) {
    this.triggers = triggers;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The parent's specs are ignored. The view always measures to exactly the scaled design size,
    // matching updateLayout.
    int width = ScreenAdapter.getInstance().scaleSize((float) this.sizeW);
    int height = ScreenAdapter.getInstance().scaleDim((float) this.sizeH);
    super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
  }

  @Override
  public List<Trigger> getTriggers() {
    return this.triggers;
  }

  @Override
  public void setElementTag(String label) {
    this.label = label;
  }

  @Override
  public String getElementTag() {
    return this.label;
  }

  @Override
  public void setEffects(List<EffectInfo> effects) {
    // Effects are started only on a player made in the constructor. Otherwise this call does
    // nothing.
    if (this.effectPlayer != null) {
      this.effectPlayer.startEffects(effects);
    }
  }
}
