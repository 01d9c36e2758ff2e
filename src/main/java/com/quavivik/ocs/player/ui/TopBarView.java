/*
 * Builds the player's top bar: it inflates a layout, wires the exit button and the root click,
 * lets a config callback fill the top-right container, and shows the title. Show fades a GONE bar
 * in and queues a delayed message 1 on a WeakHandler, and each new show replaces the pending one.
 * When that message arrives, onHandleMessage hides the bar with a fade-out, and while that
 * fade-out runs the animating flag makes show and hide do nothing. It has no visibility listener
 * and no page buttons.
 */
package com.quavivik.ocs.player.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ocs.OCSPlayerUIConfig;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.util.WeakHandler;

/**
 * 頂部Bar View.
 */
@SuppressLint("ViewConstructor")
public class TopBarView extends LinearLayout implements WeakHandler.MessageListener {

	/**
	 * Milliseconds after each show before the queued hide fires.
	 */
	private static final int HIDE_DELAY = 3000;
	
	private View rootView;
	
	// 答题图标
	private ImageView questionIcon;
	
	// 退出按钮
	private ImageButton exitButton;

	private TextView titleText;

	/**
	 * release sets this to null, and after that no auto-hide is queued.
	 */
	private WeakHandler handler = null;

	private View.OnClickListener exitClickListener;

	// 动画补间.
	private boolean animating;
	private Context context;
	
	private LinearLayout topRightLayout;
	
	private final OcsUiCallback.CommandListener commandListener;
	
	/**
	 * @param context
	 * @param exitClickListener
	 */
	public TopBarView(Context context,
			View.OnClickListener exitClickListener, final OcsUiCallback.CommandListener commandListener, OCSPlayerUIConfig configListener) {
		// The root view is inflated and given its click listener before topRightLayout is looked
		// up and passed to the config callback. bindViews runs last and attaches exitClickListener
		// exactly as it was passed in.
		super(context);
		this.handler = new WeakHandler(this);
		this.context = context;
		this.exitClickListener = exitClickListener;
		this.commandListener = commandListener;
		removeAllViews();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(layoutParams);
		addView(inflateRootView(), layoutParams);
		
		topRightLayout = (LinearLayout) findViewById(R.id.topRightLayout);
		if (configListener != null) {
			configListener.onTopRightLayoutConfig(context, topRightLayout);
		}
		
		bindViews(rootView);
	}

	/**
	 * 
	 * 加载Top bar view.
	 */
	private View inflateRootView() {
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.ocs_player_topbar, null);
		
		rootView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A click on the bar background sends command 1003 with no arguments.
				commandListener.notifyCommand(1003, null, null);
			}
		});
		return rootView;
	}
	
	/**
	 * 获取topbar里的按钮并绑定事件.
	 * 
	 * @param view
	 */
	private void bindViews(View view) {
		exitButton = (ImageButton) view.findViewById(R.id.btnExitPlay);
		// Uses the listener passed to the constructor; getExitButton lets the caller change it
		// later.
		exitButton.setOnClickListener(exitClickListener);
		titleText = (TextView) view.findViewById(R.id.tvTitle);
		questionIcon = (ImageView) view.findViewById(R.id.iv_question);
	}
	
	public void addTopRightView(View view, LinearLayout.LayoutParams layoutParams) {
		topRightLayout.addView(view, layoutParams);
	}

	/**
	 * 设置title text.
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		titleText.setText(title);
	}
	
	/**
	 * 设置答题图标的点击监听器.
	 * 
	 * @param listener
	 */
	public void setQuestionClickListener(OnClickListener listener) {
		// Does nothing when the layout has no question icon.
		if (questionIcon != null) {
			questionIcon.setOnClickListener(listener);
		}
	}

	/**
	 * 显示或隐藏
	 */
	public void toggleVisibility() {
		// Any state other than VISIBLE leads to a show, but showWithDelay fades in only from GONE.
		if (getVisibility() == View.VISIBLE) {
			hide();
		} else {
			showWithDelay(HIDE_DELAY);
		}
	}
	
	/**
	 * 
	 * 取出退出按钮.
	 * 
	 * @return
	 */
	public ImageButton getExitButton() {
		return exitButton;
	}

	/**
	 * 显示topbar.
	 */
	public void show() {
		showWithDelay(HIDE_DELAY);
	}

	private void showWithDelay(int delay) {
		// Ignored during the fade-out, and the bar then still ends GONE.
		if (!animating) {
			clearAnimation();
			if (getVisibility() == View.GONE) {
				setVisibility(View.VISIBLE);
				startAnimation(AnimationUtils.loadAnimation(context,
						R.anim.ocs_player_anim_fade_in));
			}
			// Each call restarts the 3000 ms timer: shows at 0 ms and 1000 ms hide the bar at 4000
			// ms.
			scheduleHide(delay);
		}
	}

	/**
	 * 隐藏topbar.
	 */
	public void hide() {
		if (!animating) {
			clearAnimation();
			if (getVisibility() == View.VISIBLE) {
				Animation animation = AnimationUtils.loadAnimation(context,
						R.anim.ocs_player_anim_fade_out);
				// animating stays true from the start of the fade until the view is set GONE at
				// its end, and show and hide are blocked in between.
				animation.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
						animating = true;
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationEnd(Animation animation) {
						setVisibility(View.GONE);
						animating = false;
					}
				});
				startAnimation(animation);
			}
		}
	}
	
	/**
	 * 
	 * Schedule hide the top bar.
	 */
	private void scheduleHide(int delay) {
		if (handler != null && delay > 0) {
			// Obtained before removal, so removeMessages clears only the earlier queued hide, not
			// this one.
			Message message = handler.obtainMessage(1);
			handler.removeMessages(1);
			handler.sendMessageDelayed(message, delay);
		}
	}
	
	/**
	 * 
	 * Release the top bar manually.
	 */
	public void release() {
		// Drops any pending hide and stops further ones from being queued.
		if (handler != null) {
			handler.removeMessages(1);
		}
		handler = null;
	}

	/**
	 * 处理消息.
	 */
	@Override
	public void onHandleMessage(Message message) {
		// Only message 1, which scheduleHide queues, triggers a hide.
		switch (message.what) {
		case 1:
			hide();
			break;
		default:
			break;
		}
	}
}
