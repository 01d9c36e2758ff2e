/*
 * Maps coordinates and sizes from a design canvas (985x625 by default) onto the real screen with
 * one uniform scale factor, centering the leftover space as offsets. getInstance starts with an
 * unscaled placeholder (scale 1.0, offsets 0). init, setScreenSize and setDesignSize each build a
 * new instance and swap it into the static slot, so callers must fetch getInstance again
 * afterwards rather than keep an old reference. Scale, design size and screen size are static and
 * shared, while the scaled size and the offsets belong to each instance.
 */
package com.quavivik.ocs.playv5.device;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Scales design coordinates and sizes to the actual screen
 *
 */
public class ScreenAdapter {

    public static final  int baseWidth = 985;
    public static final int baseHeight = 625;
    private static int designWidth = baseWidth;
    private static int designHeight = baseHeight;
    /**
     * Shared by all instances and overwritten by every constructor call, so getScale reflects the
     * latest initialization.
     */
    private static float scale = 1.0f;

    private static ScreenAdapter instance = null;

    private static int screenWidth;
    private static int screenHeight;

    private int scaledWidth = 0;
    private int scaledHeight = 0;
    private float offsetX = 0;
    private float offsetY = 0;

    private ScreenAdapter() {
    }

    private ScreenAdapter(int screenWidth, int screenHeight, int designWidth, int designHeight) {

        this.designWidth = designWidth;
        this.designHeight = designHeight;

        // A missing screen dimension is derived from the other to keep the design aspect ratio;
        // for example, width 0 and height 1250 on a 985x625 design give width 1970.
        if (screenWidth <= 0 && screenHeight > 0) {
            screenWidth = (int) (designWidth * screenHeight * 1.0f / designHeight);
        }
        if (screenHeight <= 0 && screenWidth > 0) {
            screenHeight = (int) (designHeight * screenWidth * 1.0f / designWidth);
        }

        ScreenAdapter.screenWidth = screenWidth;
        ScreenAdapter.screenHeight = screenHeight;

        float scaleX = (float) screenWidth / (float) designWidth;
        float scaleY = (float) screenHeight / (float) designHeight;

        // The smaller axis ratio is used so that the whole design fits; a 1970x1500 screen gives
        // scaleX 2 and scaleY 2.4, so scale 2, scaled size 1970x1250, offsetX 0 and offsetY 125.
        scale = scaleX < scaleY ? scaleX : scaleY;

        scaledWidth = (int) (designWidth * scale);
        scaledHeight = (int) (designHeight * scale);

        offsetX = (screenWidth - designWidth * scale) / 2;
        offsetY = (screenHeight - designHeight * scale) / 2;
    }

    /**
     * singleton
     */
    public static ScreenAdapter getInstance() {

        if (instance == null) {
            instance = new ScreenAdapter();
        }

        return instance;
    }

    /**
     * initialize the scaling referencing the device screen
     * the current designWidth & designHeight will be considered
     *
     * @param context android context
     */
    public void init(Context context) {
        // The sizes are read first because the constructor needs both screen sizes to compute the
        // scale and offsets.
        int screenWidth = getScreenWidth(context);
        int screenHeight = getScreenHeight(context);
        instance = new ScreenAdapter(screenWidth, screenHeight, designWidth, designHeight);
    }

    /**
     * initialize the scaling
     *
     * @param screenWidth  screen width
     * @param screenHeight screen height
     */
    public void setScreenSize(int screenWidth, int screenHeight) {
        instance = new ScreenAdapter(screenWidth, screenHeight, designWidth, designHeight);
    }

    public void setDesignSize(int designWidth, int designHeight) {

        // Reuses the last screen size; before any screen size is set, both are 0, which makes
        // scale 0.
        instance = new ScreenAdapter(screenWidth, screenHeight, designWidth, designHeight);

    }

    public static float getScale() {

        return scale;
    }

    public int scaleX(int x) {

        // Adds the centering offset, so with the example above scaleY(100) is round(200 + 125) =
        // 325; scaleSize and scaleDim apply the scale only.
        return Math.round(x * scale + offsetX);
    }

    public int scaleSize(float value) {

        return Math.round(value * scale);
    }

    public int scaleY(int y) {

        return Math.round(y * scale + offsetY);
    }

    public int scaleDim(float value) {

        return Math.round(value * scale);
    }

    public int getDesignWidth() {

        return designWidth;
    }

    public int getDesignHeight() {
        return designHeight;
    }

    public int getScaledHeight() {
        return scaledHeight;
    }

    public int getScaledWidth() {
        return scaledWidth;
    }

    /**
     * @param context
     * @return the width of the actual screen
     */
    public static int getScreenWidth(Context context) {

        DisplayMetrics dm = new DisplayMetrics();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        wm.getDefaultDisplay().getMetrics(dm);

        return dm.widthPixels;
    }

    /**
     * @param context
     * @return the height of the actual screen
     */
    public static int getScreenHeight(Context context) {

        DisplayMetrics dm = new DisplayMetrics();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        wm.getDefaultDisplay().getMetrics(dm);

        return dm.heightPixels;
    }

    public static float computeScale(int boardWidth, int boardHeight, boolean needScale) {

        float resize = 1.0f;

        // Works in the opposite direction, design size over board size; a 1970x1500 board gives
        // min(0.5, 0.4167), which is about 0.4167, and needScale false gives 1.0.
        if (needScale)
            return Math.min(designWidth * 1.0f / boardWidth, designHeight * 1.0f / boardHeight);
        else
            return resize;

    }
}
