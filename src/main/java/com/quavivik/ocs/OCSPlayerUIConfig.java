package com.quavivik.ocs;

import android.content.Context;
import android.widget.LinearLayout;

import java.io.Serializable;

/**
 * Sent as an Intent extra. The layouts are transient so that serialization skips the views.
 */
public class OCSPlayerUIConfig implements Serializable {

	public transient LinearLayout topRightLayout;
	public transient LinearLayout bottomRightLayout;

	/**
	 * you can customize your own view add to the OCSPlayer topRightLayout
	 * @param context The current Context or Activity that this method is called from.
	 * @param topRightLayout the topRightLayout of OCSPlayer
	 */
	public void onTopRightLayoutConfig(Context context, LinearLayout topRightLayout){
	}

	/**
	 * you can customize your own view add to the OCSPlayer bottomRightLayout
	 * @param context The current Context or Activity that this method is called from.
	 * @param bottomRightLayout the bottomRightLayout of OCSPlayer
	 */
	public void onBottomRightLayoutConfig(Context context, LinearLayout bottomRightLayout){
	}

	/**
	 * 是否需要显示下一课按钮
	 */
	public boolean showNextButton(){
		// By default the next-lesson button is not shown.
		return false;
	}
}
