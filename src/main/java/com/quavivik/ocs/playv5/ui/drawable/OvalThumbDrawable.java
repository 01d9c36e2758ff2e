/*
 * An oval seek-bar thumb with intrinsic width and height equal to size. createThumbDrawable stacks
 * this oval on a larger gradient oval to give a shaded edge.
 */
package com.quavivik.ocs.playv5.ui.drawable;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

/**
 * 用椭圆组合而成的Thumb
 */
public class OvalThumbDrawable extends RoundedDrawable{
    private int size;

    public OvalThumbDrawable(int color , int size) {
        // Uses the shape constructor with stroke width 0, so no outline is added and all corners
        // are 0.
        super(GradientDrawable.OVAL,color,0,0, 0);
        this.size = size;
        setSize(size,size);
    }

    /**
     *  据传入颜色生成一个带阴影效果的Drawable
     * @param shadeColor
     * @return
     */
    public LayerDrawable createThumbDrawable(int shadeColor){
        int[] gradientOrientations = new int[2];
        gradientOrientations[0] = Color.parseColor("#FFFFFF");
        gradientOrientations[1] = shadeColor;

        GradientDrawable shaper = new GradientDrawable(GradientDrawable.Orientation.TL_BR, gradientOrientations);
        shaper.setShape(GradientDrawable.OVAL);
        shaper.setSize(size, size);

        Drawable[] layers = {shaper , this};

        LayerDrawable layerDrawable = new LayerDrawable(layers);
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        // The gradient runs from white at top-left to shadeColor at bottom-right. With the oval
        // inset by 2 pixels, about a 2-pixel gradient rim shows around it.
        layerDrawable.setLayerInset(1, 2, 2, 2, 2);

        return layerDrawable;
    }
}
