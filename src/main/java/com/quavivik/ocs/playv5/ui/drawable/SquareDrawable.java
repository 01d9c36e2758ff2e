/*
 * A square GradientDrawable filled from a colour resource, with equal intrinsic width and height;
 * it is transparent and 10 pixels unless given other values.
 */
package com.quavivik.ocs.playv5.ui.drawable;

import android.graphics.drawable.GradientDrawable;

import com.quavivik.OcsConfig;

public class SquareDrawable extends GradientDrawable {

    /**
     *  生成尺寸为10的透明正方形
     */
    public SquareDrawable(){
        this(10);
    }

    /**
     * 生成尺寸为传入数字的透明正方形
     * @param size
     */
    public SquareDrawable(int size){
        this(android.R.color.transparent,size);
    }

    /**
     * 生成用传入颜色填充且为传入尺寸的正方形
     * @param size
     */
    public SquareDrawable(int colorId , int size){
        setColor(OcsConfig.getInstance().getContext().getResources().getColor(colorId));
        setShape(GradientDrawable.RECTANGLE);
        // setSize sets the intrinsic size in pixels; a view may still scale the drawable to its
        // own bounds.
        setSize(size,size);
    }
}
