/*
 * Shows a page's image element at its design position and size scaled to the screen, stretched to
 * fill that box. Local files are decoded at the box size and kept so recycle can free them; http
 * images go to OcsFileUtils and are not held here. When effects are given, an EffectAnimator
 * drives the view's alpha from the playback offset and puts it back on onReset.
 */
package com.quavivik.ocs.player.ui.ele;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.ImageElementInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.effect.EffectAnimator;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.layout.PageView;
import com.quavivik.ocs.player.util.BitmapUtils;
import com.quavivik.ocs.player.util.OcsFileUtils;
import com.quavivik.ocs.player.util.ScreenAdapter;
import com.quavivik.ocs.player.util.StringUtils;

import java.util.List;
import java.util.Locale;

/**
 * 图片Element：本地图片按页面缩放后的大小采样解码，http 图片异步加载
 */
@SuppressLint("ViewConstructor")
public class ImageElementView extends ImageView implements ElementCallbacks.PlaybackListener {

    /**
     * Set only for a locally decoded file; remote images never land here, so recycle leaves them
     * alone.
     */
    private Bitmap bitmap;
    private EffectAnimator controller;

    public ImageElementView(Context context, ImageElementInfo info, LayoutAttributes attrs, List<EffectInfo> effects) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
        ScreenAdapter adapter = ScreenAdapter.getInstance(context);
        // The scaled width and height serve both as the layout size and as the decode target.
        int width = adapter.scaleWidth((int) attrs.getWidth());
        int height = adapter.scaleHeight((int) attrs.getHeight());
        setLayoutParams(PageView.createLayoutParams(adapter.toScreenX((int) attrs.getX()),
                adapter.toScreenY((int) attrs.getY()), width, height));

        String url = info.getUrl();
        // A blank url leaves the view without any image.
        if (!StringUtils.isBlank(url)) {
            if (url.toLowerCase(Locale.getDefault()).startsWith("http")) {
                OcsFileUtils.displayImage(url, this);
            } else {
                OCSItemEntity item = OCSPlayerModel.getInstance().getCurrentItem();
                if (item != null) {
                    bitmap = BitmapUtils.decodeSampledFile(item.mMediaPath + "/" + url, width, height);
                    setImageBitmap(bitmap);
                }
            }
        }
        if (effects != null && effects.size() > 0) {
            controller = new EffectAnimator(this, effects);
            // Sets the starting alpha before any playback offset arrives.
            controller.resetAlpha();
        }
    }

    /**
     * Frees the decoded picture once the page is gone.
     */
    public void recycle() {
        // The bitmap is detached first so the view never draws one that has already been recycled.
        setImageBitmap(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    @Override
    public void onOffsetChanged(int offset) {
        if (controller != null) {
            controller.updateAlpha(offset);
        }
    }

    @Override
    public void onReset() {
        if (controller != null) {
            // Drops any running animation before the alpha is reset; without an animator onReset
            // does nothing.
            clearAnimation();
            controller.resetAlpha();
        }
    }
}
