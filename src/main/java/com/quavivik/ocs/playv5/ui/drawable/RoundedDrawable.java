/*
 * A GradientDrawable whose fill and stroke come from resource ids resolved through the OcsConfig
 * context. The constructors all funnel into the last one, which sets shape and per-corner radii.
 * The color-and-corners forms always add the standard stroke from the stroke-width and
 * stroke-colour resources.
 */
package com.quavivik.ocs.playv5.ui.drawable;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.quavivik.OcsConfig;
import com.quavivik.ocs.player.R;

/**
 * 带圆角的矩形
 */
public class RoundedDrawable extends GradientDrawable {

    public RoundedDrawable(int color){
        this(color,0);
    }

    public RoundedDrawable(int color , float corner){
        this(color , corner , corner , corner,corner);
    }

    public RoundedDrawable(int color, int strokeWidth, int strokeColor, float corner ){
        this(GradientDrawable.RECTANGLE, color,  strokeWidth, strokeColor, corner, corner, corner,corner);
    }


    public RoundedDrawable(int shape , int color, int strokeWidth, int strokeColor, float corner ){
        this(shape, color,  strokeWidth, strokeColor, corner, corner, corner,corner);
    }


    public RoundedDrawable(int color , float topLeftCorner , float topRightCorner ,  float bottomRightCorner , float bottomLeftCorner){
        // Passes the stroke width as a dimen resource id, which is non-zero, so this form always
        // gets a stroke.
        this(RECTANGLE, color , R.dimen.ocs_exe_bg_stoke_width , R.color.ocs_exe_text_bg_stoke, topLeftCorner ,  topRightCorner,  bottomRightCorner , bottomLeftCorner);
    }

    public RoundedDrawable(int shape , int color , int strokeWidth , int strokeColor, float topLeftCorner , float topRightCorner ,  float bottomRightCorner , float bottomLeftCorner){
        Context context = OcsConfig.getInstance().getContext();

        // color is a colour resource id; 0 leaves no fill.
        if (color > 0){
            setColor(context.getResources().getColor(color));
        }

        if (strokeWidth > 0){
            // A positive strokeColor is resolved as a resource id; any other value is used as a
            // raw colour.
            setStroke((int)context.getResources().getDimension(strokeWidth), strokeColor > 0 ? context.getResources().getColor(strokeColor) : strokeColor);
        }

        setShape(shape);

        // setCornerRadii takes an x and y radius for each corner, in the order top-left,
        // top-right, bottom-right, bottom-left.
        setCornerRadii(new float[]{topLeftCorner,topLeftCorner,topRightCorner,topRightCorner,bottomRightCorner,bottomRightCorner,bottomLeftCorner,bottomLeftCorner});
    }
}
