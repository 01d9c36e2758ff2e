package com.quavivik.ocs.player.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 适配屏幕大小.
 * 
 */

/**
 * The Class ScreenAdapter.
 */
public class ScreenAdapter {

	/** 预设屏幕的宽带. */
	private static final int DESIGN_WIDTH = 985;

	/** 预设时的屏幕的高带. */
	private static final int DESIGN_HEIGHT = 625;

	/** 缩放比例,默认为1.即用原始大小. */
	private static float scale = 1.0f;

	/** ScreenAdapter实例. */
	private static ScreenAdapter instance = null;

	/** 屏幕的宽带、高带. */
	private int screenWidth = 0, screenHeight = 0;

	/**
	 * 适配后，图片的偏移位置；由于以高带或者宽带缩放时均有空余的位置，所以需要偏移位置，保持水平居中、垂直居中.
	 */
	private int offsetX = 0, offsetY = 0;

	private ScreenAdapter(int width, int height) {
		screenWidth = width;
		screenHeight = height;

		// Fit the 985x625 design into the screen using the smaller ratio. For 1920x1080: scale =
		// 1080/625 = 1.728, offsetX = (1920 - 1702) / 2 = 109, offsetY = 0.
		float wScale = screenWidth / 985f;
		float hScale = screenHeight / 625f;
		scale = wScale < hScale ? wScale : hScale;

		offsetX = (screenWidth - (int) (scale * DESIGN_WIDTH)) / 2;
		offsetY = (screenHeight - (int) (scale * DESIGN_HEIGHT)) / 2;

	}

	/**
	 * Gets the single instance of ScreenAdapter.
	 * 
	 * @param context
	 *            the context
	 * @return single instance of ScreenAdapter
	 */
	public static ScreenAdapter getInstance(Context context) {
		// Metrics are read only on first use. Later size or orientation changes are not picked up.
		if (null == instance) {
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wd = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			wd.getDefaultDisplay().getMetrics(metrics);
			instance = new ScreenAdapter(metrics.widthPixels, metrics.heightPixels);
		}
		return instance;

	}

	/**
	 * 获取缩放大小
	 * 
	 * @return 缩放比例
	 */
	public static float getScale() {
		return scale;
	}

	/**
	 * 转换成屏幕上x的位置.
	 * 
	 * @param x
	 *            the x
	 * @return the int
	 */
	public int toScreenX(int x) {
		// Adds offsetX, so the design area is centred. scaleWidth omits the offset because lengths
		// are not positions.
		return (int) (x * scale + offsetX);
	}

	/**
	 * 转换成屏幕上的长度，如x的宽带..
	 * 
	 * @param width
	 *            the width
	 * @return the int
	 */
	public int scaleWidth(int width) {
		return (int) (width * scale);
	}

	/**
	 * 转换成屏幕上的y.
	 * 
	 * @param y
	 *            the y
	 * @return the int
	 */
	public int toScreenY(int y) {
		return (int) (y * scale + offsetY);
	}

	/**
	 * 转换成屏幕上高度，如高度为100,根据分辨率按本脚本比例换算为屏幕上真实高度像素.
	 * 
	 * @param height
	 *            the height
	 * @return the int
	 */
	public int scaleHeight(int height) {
		return (int) (height * scale);
	}

	/**
	 * Gets the design width.
	 * 
	 * @return the design width
	 */
	public int getDesignWidth() {
		return DESIGN_WIDTH;
	}

	/**
	 * Gets the design height.
	 * 
	 * @return the design height
	 */
	public int getDesignHeight() {
		return DESIGN_HEIGHT;
	}

	public int getScreenHeight() {
		return screenHeight;
	}
}
