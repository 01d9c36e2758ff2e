/*
 * Only the layout-inflation constructor exists, so the view can be declared in XML but not built
 * in code from a context alone.
 */
package com.quavivik.ocs.player.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image shown full-screen by the player's image screens.
 */
public class ImageViewer extends ImageView {

	public ImageViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
