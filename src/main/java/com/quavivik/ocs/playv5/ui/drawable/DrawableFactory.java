/*
 * Builds the background drawables used behind answer items. All are RoundedDrawable instances with
 * resources from the OcsConfig context. The two-part layers put a narrow strip in the audio colour
 * on the left, with white or solid colour across the rest of the width. The selectors choose one
 * drawable for the pressed state and another for every other state.
 */
package com.quavivik.ocs.playv5.ui.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

import com.quavivik.OcsConfig;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.device.PlayerUtils;

public class DrawableFactory {

    /**
     * 创建纯色背景的Drawable
     * @return
     */
    public static StateListDrawable createSolidBgSelector(){
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, and the empty state set matches
        // every state, so the pressed entry must be added first.
        drawable.addState(new int[]{android.R.attr.state_pressed}, createSolidLayer());
        drawable.addState(new int[0], createAudioLayer());

        return drawable;
    }

    /**
     * 创建音频样式背景Selector
     * @return
     */
    public static StateListDrawable createAudioBgSelector(){
        StateListDrawable drawable = new StateListDrawable();
        // When pressed, the whole item becomes one rounded rectangle in the audio colour.
        // Otherwise it is plain white.
        drawable.addState(new int[]{android.R.attr.state_pressed}, new RoundedDrawable(R.color.ocs_exe_text_audio_bg, OcsConfig.getInstance().getContext().getResources().getDimension(R.dimen.ocs_exe_text_bg_corner)));
        drawable.addState(new int[0], createWhiteDrawable());

        return drawable;
    }

    /**
     * 创建一个填充为白色背景的圆角矩形
     * @return
     */
    public static GradientDrawable createWhiteDrawable(){
        return new RoundedDrawable(R.color.white, OcsConfig.getInstance().getContext().getResources().getDimension(R.dimen.ocs_exe_text_bg_corner));
    }

    /**
     * 创建音频样式背景层叠
     * @return
     */
    private static LayerDrawable createAudioLayer(){
        Context context = OcsConfig.getInstance().getContext();

        float corner = context.getResources().getDimension(R.dimen.ocs_exe_text_bg_corner);
        Drawable[] layers = new Drawable[2];
        // The left layer is rounded only at top-left and bottom-left; the right layer only at
        // top-right and bottom-right.
        layers[0] = new RoundedDrawable(R.color.ocs_exe_text_audio_bg, corner, 0, 0, corner);
        layers[1] = new RoundedDrawable(R.color.white, 0, corner, corner, 0);

        LayerDrawable layerDrawable = new LayerDrawable(layers);
        int audioWidth = PlayerUtils.scaleValue(context.getResources().getDimensionPixelSize(R.dimen.ocs_exe_item_audio_width));

        // For example, with width 300 and audioWidth 60, layer 0 spans 0 to 240 and layer 1 spans
        // 60 to 300 and is drawn on top. Only the left 60 pixels show the audio colour.
        layerDrawable.setLayerInset(0 , 0 , 0 , audioWidth ,0);
        layerDrawable.setLayerInset(1 , audioWidth , 0 , 0 , 0);

        return layerDrawable;
    }


    /**
     * 创建纯色样式背景层叠
     * @return
     */
    private static LayerDrawable createSolidLayer(){
        Context context = OcsConfig.getInstance().getContext();

        float corner = context.getResources().getDimension(R.dimen.ocs_exe_text_bg_corner);
        Drawable[] layers = new Drawable[2];
        layers[0] = new RoundedDrawable(R.color.ocs_exe_text_audio_bg, corner, 0, 0, corner);
        layers[1] = new RoundedDrawable(R.color.ocs_exe_text_bg_solid, 0, corner, corner, 0);

        LayerDrawable layerDrawable = new LayerDrawable(layers);
        int audioWidth = PlayerUtils.scaleValue(context.getResources().getDimensionPixelSize(R.dimen.ocs_exe_item_audio_width));

        layerDrawable.setLayerInset(0 , 0 , 0 , audioWidth ,0);
        layerDrawable.setLayerInset(1 , audioWidth , 0 , 0 , 0);

        return layerDrawable;
    }
}
