/*
 * Builds the player's bottom control bar: it inflates a layout, wires the play/pause button, seek
 * bar, page buttons and barrage controls, and shows the progress, duration and page text the
 * caller pushes in. Showing the bar fades it in and queues a delayed message 1 on a WeakHandler,
 * and each new show replaces the pending one. When that message arrives, onHandleMessage calls
 * hide, which fades the bar out and then sets it GONE. The animating flag is set only during that
 * fade-out, and while it is set show and hide do nothing. The previous and next page buttons are
 * found in the hosting Activity rather than in the bar, but they are shown and hidden together
 * with it.
 */
package com.quavivik.ocs.player.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.OCSPlayerUIConfig;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.activity.OCSPlayerActivity;
import com.quavivik.ocs.player.util.DialogUtils;
import com.quavivik.ocs.player.util.PreferenceUtils;
import com.quavivik.ocs.player.util.StringUtils;
import com.quavivik.ocs.player.util.WeakHandler;
import com.quavivik.ocs.progress.PlayProgress;

/**
 * 控制栏View.
 */
@SuppressLint("ViewConstructor")
public class ControllerView extends LinearLayout implements WeakHandler.MessageListener {
	/**
	 * Only showPauseIcon and showPlayIcon change this flag, and the play button's click reads it
	 * to choose onPause or onPlay, so a click does not flip it by itself. Because it starts true,
	 * the first click on a non-question page calls onPause.
	 */
	public boolean playing = true;
	
	/**
	 * Milliseconds the bar stays up after each show before the delayed hide message fires.
	 */
	private static final int HIDE_DELAY = 3000;

	private View rootView;
	
	// 上一页
	private Button preButton;
	
	private PlayPauseListener playPauseListener;
	
	// 播放暂停button
	private ImageButton playButton;

	// 课件总时长
	private TextView durationText;
	
	// 当前已播放时间
	private TextView currentTimeText;
	
	// 页码
	private TextView pageText;
	
	// 拖动条
	private SeekBar progressBar = null;
	
	/**
	 * Carries message 1, the delayed hide. release sets it to null, and after that scheduleHide no
	 * longer queues anything.
	 */
	private WeakHandler handler = null;
	
	/**
	 * Kept so that setCurrentPage and setTotalPages can rebuild the page label from one new value
	 * and the other stored one. Both start at 0.
	 */
	private int currentPage;
	private int totalPages;
	
	private SeekBar.OnSeekBarChangeListener progressChangeListener;
	
	// 下一页
	private Button nextButton;
	
	// 弹幕开关
	private CheckBox barrageCheckBox;
	
	// 写弹幕按钮
	private ImageView barrageWriteIcon;
	
	// 动画补间
	private boolean animating;
	private Context context;
	
	private LinearLayout bottomRightLayout;
	
	private final OcsUiCallback.CommandListener commandListener;
	
	private VisibilityListener visibilityListener;
	
	/**
	 * @param context
	 * @param progressChangeListener
	 * @param playPauseListener
	 */
	public ControllerView(Context context, SeekBar.OnSeekBarChangeListener progressChangeListener, PlayPauseListener playPauseListener, final OcsUiCallback.CommandListener commandListener, OCSPlayerUIConfig configListener) {
		// The context must be an Activity, and an OCSPlayerActivity for the page buttons, because
		// bindViews and the click handlers cast it. The inflated layout is added before
		// bottomRightLayout is looked up, so the config callback receives the live container, and
		// the callback runs before bindViews wires the other controls.
		super(context);
		handler = new WeakHandler(this);
		this.context = context;
		this.progressChangeListener = progressChangeListener;
		this.playPauseListener = playPauseListener;
		this.commandListener = commandListener;
		removeAllViews();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(layoutParams);
		addView(inflateRootView(), layoutParams);
		
		bottomRightLayout = (LinearLayout) findViewById(R.id.bottomRightLayout);
		
		if (configListener != null) {
			configListener.onBottomRightLayoutConfig(context, bottomRightLayout);
		}
		
		bindViews(rootView);
	}

	/**
	 * 
	 * 加载Controller View.
	 */
	private View inflateRootView() {
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent; the constructor then adds it to this view with MATCH_PARENT
		// width and WRAP_CONTENT height.
		rootView = inflater.inflate(R.layout.ocs_player_controller, null);
		return rootView;
	}
	
	/**
	 * 获取ControlerView里按钮并绑定事件.
	 * 
	 * @param view
	 */
	private void bindViews(View view) {

		// The page buttons are looked up in the Activity's window, not in the inflated bar. They
		// are null when that layout lacks those ids, which is why their listeners are set only
		// when the buttons are found.
		preButton = (Button) ((Activity) this.context)
				.findViewById(R.id.btn_pre);
		nextButton = (Button) ((Activity) this.context)
				.findViewById(R.id.btn_next);
		playButton = (ImageButton) view.findViewById(R.id.control_play);
		durationText = (TextView) view.findViewById(R.id.time);
		currentTimeText = (TextView) view.findViewById(R.id.time_current);
		pageText = (TextView) view.findViewById(R.id.page);
		progressBar = (SeekBar) view
				.findViewById(R.id.mediacontroller_progress);
		
		barrageWriteIcon = (ImageView) view.findViewById(R.id.img_barrage_write);

		rootView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				commandListener.notifyCommand(1003, null, null);
			}
		});
		// 上一页按钮
		if (preButton != null) {
			preButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((OCSPlayerActivity) context).goPrePage();
				}
			});
		}
		// 下一页按钮
		if (nextButton != null) {
			nextButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Moving forward is allowed only when PlayProgress reports the current page as
					// playable. Otherwise a short toast is shown instead of navigating.
					if (PlayProgress.getInstance().isPlayableAt(OCSPlayerModel.getInstance().getCurrentPageIndex())) {
						((OCSPlayerActivity) context).goNextPage();
					} else {
						DialogUtils.showShortToast(context, "请先答题");
					}
				}
			});
		}
		// 播放暂停按钮
		playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// On a question page the play button works as a gated next-page button, with the
				// same PlayProgress check as nextButton. On any other page it toggles playback
				// according to the playing flag.
				if(OCSPlayerModel.getInstance().isQuestionPage(OCSPlayerModel.getInstance().getCurrentPageIndex())){
					if (PlayProgress.getInstance().isPlayableAt(OCSPlayerModel.getInstance().getCurrentPageIndex())) {
						((OCSPlayerActivity) context).goNextPage();
					} else {
						DialogUtils.showShortToast(context, "请先答题");
					}
				}else{
					if (playing)
						playPauseListener.onPause();
					else
						playPauseListener.onPlay();
				}
			}
		});

		// Made non-focusable, and all drag events go to the listener passed to the constructor.
		progressBar.setFocusable(false);
		progressBar.setOnSeekBarChangeListener(progressChangeListener);
		
		// 弹幕开关
		barrageCheckBox = (CheckBox) view.findViewById(R.id.control_barrage);
		// The saved barrage switch, default on, is applied only when play data loads; otherwise
		// the checkbox keeps its layout state. The change listener is attached later by
		// setBarrageSwitchListener, so this initial setChecked does not reach it.
		if (OCSPlayerModel.getInstance().loadPlayData() != null) {
			barrageCheckBox.setChecked(PreferenceUtils.getBooleanDefault("com.quavivik.ocs.barrage.switch", true));
		}
	}
	
	/**
	 * 
	 * 设置弹幕开启或关闭.
	 * 
	 * @param listener
	 */
	public void setBarrageSwitchListener(CompoundButton.OnCheckedChangeListener listener) {
		if (barrageCheckBox != null) {
			barrageCheckBox.setOnCheckedChangeListener(listener);
		}
	}
	
	/**
	 * 
	 * 设置书写弹幕按钮点击监听器.
	 * 
	 * @param listener
	 */
	public void setBarrageWriteListener(OnClickListener listener) {
		if (barrageWriteIcon != null) {
			barrageWriteIcon.setOnClickListener(listener);
		}
	}
	
	/**
	 * 
	 * 隐藏书写弹幕按钮.
	 */
	public void hideBarrageWrite() {
		if (barrageWriteIcon != null) {
			barrageWriteIcon.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 
	 * 显示书写弹幕按钮.
	 */
	public void showBarrageWrite() {
		if (barrageWriteIcon != null) {
			barrageWriteIcon.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 获取弹幕开关的CheckBox实现.
	 * 
	 * @return
	 */
	public CheckBox getBarrageCheckBox() {
		return barrageCheckBox;
	}
	
	public void addBottomRightView(View view, LinearLayout.LayoutParams layoutParams) {
		bottomRightLayout.addView(view, layoutParams);
	}
	
	/**
	 * 切换Controller View的显示状态.
	 */
	public void toggleVisibility() {
		// VISIBLE leads to hide. INVISIBLE and GONE both lead to a show with the standard delay,
		// although showWithDelay fades in only from GONE.
		if (getVisibility() == View.VISIBLE) {
			hide();
		} else {
			showWithDelay(HIDE_DELAY);
		}
	}

	/**
	 * 显示Controller View.
	 */
	public void show() {
		showWithDelay(HIDE_DELAY);
	}

	private void showWithDelay(int delay) {
		// Ignored while the fade-out runs, so a show requested during it is dropped and the bar
		// still ends GONE.
		if (!animating) {
			clearAnimation();
			// Only a GONE bar is made visible, reported to the visibility listener and faded in. A
			// bar that is already visible just gets its hide timer restarted below.
			if (getVisibility() == View.GONE) {
				setVisibility(View.VISIBLE);
				notifyVisibility(true);
				startAnimation(AnimationUtils.loadAnimation(context,
						R.anim.ocs_player_anim_fade_in));
			}
			if (preButton.getVisibility() == View.GONE) {
				preButton.setVisibility(View.VISIBLE);
			}
			if (nextButton.getVisibility() == View.GONE) {
				nextButton.setVisibility(View.VISIBLE);
			}
			// Restarts the auto-hide timer: showing at 0 ms and again at 2000 ms hides the bar at
			// 5000 ms.
			scheduleHide(delay);
		}
	}

	/**
	 * 隐藏Controller View.
	 */
	public void hide() {
		// Skipped while a fade-out is already running, so a second fade-out is not stacked on the
		// first.
		if (!animating) {
			clearAnimation();
			if (getVisibility() == View.VISIBLE) {
				Animation animation = AnimationUtils.loadAnimation(context,
						R.anim.ocs_player_anim_fade_out);
				// Listeners are told the bar is hidden when the fade starts, but the view becomes
				// GONE only when it ends; animating covers that gap.
				animation.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
						animating = true;
						
						notifyVisibility(false);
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
			// The page buttons are hidden at once, without a fade, even when the bar itself was
			// not visible.
			if (preButton.getVisibility() == View.VISIBLE) {
				preButton.setVisibility(View.GONE);
			}
			if (nextButton.getVisibility() == View.VISIBLE) {
				nextButton.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 
	 * Schedule hide the controller.
	 */
	private void scheduleHide(int delay) {
		if (handler != null && delay > 0) {
			// The new message is obtained before the queued ones are removed. It is not queued
			// yet, so removeMessages clears only the earlier pending hide.
			Message message = handler.obtainMessage(1);
			handler.removeMessages(1);
			handler.sendMessageDelayed(message, delay);
		}
	}
	
	/**
	 * 
	 * Release the Controller view manually.
	 */
	public void release() {
		// Clears the pending hide. Once handler is null, scheduleHide does nothing, so later shows
		// leave the bar up until hide is called.
		if (handler != null) {
			handler.removeMessages(1);
		}
		handler = null;
	}

	/**
	 * 
	 * 现在播放,那么希望显示的是"暂停"按钮.
	 */
	public void showPauseIcon() {
		playButton.setImageResource(R.drawable.ocs_btn_pause_selector);
		playing = true;
	}

	/**
	 * 
	 * 现在暂停, 那么需要显示的是播放按钮.
	 */
	public void showPlayIcon() {
		playButton.setImageResource(R.drawable.ocs_btn_play_selector);
		playing = false;
	}

	/**
	 * 設定課件時長.
	 * 
	 * @param duration
	 */
	public void setDuration(int duration) {
		progressBar.setMax(duration);
		// Secondary progress is set to the full length, so the secondary track always spans the
		// whole bar.
		progressBar.setSecondaryProgress(duration);
		durationText.setText(StringUtils.formatDuration(duration));

	}

	/**
	 * 設定播放進度.
	 * 
	 * @param progress
	 */
	public void setProgress(int progress) {
		progressBar.setProgress(progress);
		// The time label is given the same value as the seek bar, so both show the same position.
		currentTimeText.setText(StringUtils.formatDuration(progress));
	}

	/**
	 * 設定當前播放時長.
	 * 
	 * @param currentTime
	 */
	public void setCurrentTime(int currentTime) {
		// Updates only the label; the seek bar keeps its position.
		currentTimeText.setText(StringUtils.formatDuration(currentTime));
	}

	/**
	 * 设置页数信息
	 * 
	 * @param currentPage
	 * @param totalPages
	 */
	public void setPageInfo(int currentPage, int totalPages) {
		this.currentPage = currentPage;
		this.totalPages = totalPages;

		if (pageText != null) {
			// The label wraps current/total in fixed text, so setPageInfo(3, 10) puts 3/10 into
			// it.
			pageText.setText(" 第" + this.currentPage + "/" + this.totalPages + "页 ");
		}
	}

	/**
	 * 设置页码
	 * 
	 * @param currentPage
	 */
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;

		if (pageText != null) {
			// Reuses the stored total, which is still 0 if neither setPageInfo nor setTotalPages
			// has run.
			pageText.setText(" 第" + this.currentPage + "/"+ this.totalPages + "页 ");
		}
	}

	/**
	 * 设置总页数
	 * 
	 * @param totalPages
	 */
	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;

		if (pageText != null) {
			pageText.setText(" 第" + this.currentPage + "/"+ this.totalPages + "页 ");
		}
	}

	/**
	 * 获取拖动条的当前进度.
	 * 
	 * @return
	 */
	public int getProgress() {
		return progressBar.getProgress();
	}

	/**
	 * 处理消息.
	 */
	@Override
	public void onHandleMessage(Message message) {
		// Message 1 is the only type queued, and scheduleHide queues it; any other message is
		// ignored.
		switch (message.what) {
		case 1:
			hide();
			break;
		default:
			// Ignored
			break;
		}
	}
	
	/**
	 * Implemented by the caller; which of its methods the play button calls depends on the playing
	 * flag.
	 */
	public interface PlayPauseListener {
		public void onPlay();

		public void onPause();
	}
	
	public void setVisibilityListener(VisibilityListener listener) {
		visibilityListener = listener;
	}
	
	/**
	 * Called with true only when show turns a GONE bar visible, and with false at the start of the
	 * fade-out. Nothing happens when no listener is set.
	 */
	private void notifyVisibility(boolean visible) {
		if (visibilityListener != null) {
			if (visible) {
				visibilityListener.onShow();
			} else {
				visibilityListener.onHide();
			}
		}
	}
	
	public interface VisibilityListener {
		public void onShow();
		public void onHide();
	}
}
