/*
 * Places a container over a video, positioned and sized from the layout attributes converted from
 * design to screen units. The constructors chain to the four-argument one, which applies the
 * layout parameters and then inflates the mark layout, keeping its LinearLayout. onReset removes
 * whatever views were added to that container, and onMarkClicked hands the container to the
 * listener with command 1009. Playback offsets are ignored.
 */
package com.quavivik.ocs.player.ui.ele;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.VideoElementInfo;
import com.quavivik.ocs.player.layout.PageView;
import com.quavivik.ocs.player.ui.OcsUiCallback;
import com.quavivik.ocs.player.util.ScreenAdapter;

import java.util.List;

/**
 * Meterial点在Video上面，页面中添加的Meterial元素列表
 */
public class VideoMarkView extends RelativeLayout implements ElementCallbacks.PlaybackListener {
	private boolean isVisible = true;
	private LinearLayout markContainer = null;

	private VideoElementInfo videoInfo;  //视频元素Info
	private LayoutAttributes layoutAttributes; //Effect attributes
	private List<EffectInfo> effects; //Effects信息
	private OcsUiCallback.CommandListener commandListener; //事件监听回调

	public VideoMarkView(Context context, VideoElementInfo videoInfo, LayoutAttributes layoutAttributes,
			List<EffectInfo> effects, OcsUiCallback.CommandListener commandListener) {
		// Chains with no attribute set and a default style of 0.
		this(context, null, videoInfo, layoutAttributes, effects, commandListener);
	}

	public VideoMarkView(Context context, AttributeSet attrs, VideoElementInfo videoInfo, LayoutAttributes layoutAttributes,
			List<EffectInfo> effects, OcsUiCallback.CommandListener commandListener) {
		this(context, attrs, 0, videoInfo, layoutAttributes, effects, commandListener);
	}

	public VideoMarkView(Context context, AttributeSet attrs, int defStyle, VideoElementInfo videoInfo, LayoutAttributes layoutAttributes,
			List<EffectInfo> effects, OcsUiCallback.CommandListener commandListener) {
		super(context, attrs, defStyle);

		this.videoInfo = videoInfo;
		this.layoutAttributes = layoutAttributes;
		this.effects = effects;
		this.commandListener = commandListener;

		// Layout parameters are set on this view before its content is inflated and added.
		applyLayout();
		addMarkView();

	}

	private void addMarkView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View container = inflater.inflate(R.layout.ocs_player_ele_videomark_layout, null);
		addView(container);

		markContainer = (LinearLayout) container.findViewById(R.id.videoMarkView);
	}

	private void applyLayout() {
		// The float attributes are truncated to whole design units before scaling.
		setMarkBounds((int)layoutAttributes.getX(), (int)layoutAttributes.getY(), (int)layoutAttributes.getWidth(), (int)layoutAttributes.getHeight());
	}

	@Override
	public void onOffsetChanged(int offset) {
	}

	@Override
	public void onReset() {
		// Only the container's children are removed; the container itself stays for reuse.
		markContainer.removeAllViews();
	}

	public void onMarkClicked() {
		// The container goes as the third argument, so the receiver gets the view that reset later
		// clears.
		commandListener.notifyCommand(1009, null, markContainer);
	}

	private void setMarkBounds(int x, int y, int width, int height) {
		setLayoutParams(PageView.createLayoutParams(ScreenAdapter.getInstance(getContext()).toScreenX(x), ScreenAdapter.getInstance(getContext()).toScreenY(y),
				ScreenAdapter.getInstance(getContext()).scaleWidth(width),
				ScreenAdapter.getInstance(getContext()).scaleHeight(height)));
	}

}
