/*
 * Builds the on-screen playback controls: a top bar with title and exit, a bottom bar with play,
 * seek bar and time text, and a CheckBox that slides both bars in or out and dims itself five
 * seconds after it is left unchecked. setupViews inflates the layout and wires the buttons. It
 * also registers a MediaEventHandler with PlayerDispatcher, and this view with ProgressDispatcher
 * and OrientationNotifier. Those dispatchers push time, page, range, title, media-state and
 * orientation updates, which end in setProgressValue, updatePlayIcon and onViewSizeChanged. User
 * actions go to the PlayerFacade singleton and are forwarded to playerCallback and
 * controlListener, either of which may be null. The settings, feedback and barrage dialogs hide
 * the controls while open; the feedback and barrage dialogs also pause playback and force sensor
 * landscape, then restore both on dismiss through the shared wasPlaying and savedOrientation
 * fields.
 */
package com.quavivik.ocs.playv5.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.OcsConfig;
import com.quavivik.ocs.OCSPlayerUIConfig;
import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.bullethell.model.DanmakuData;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.util.DialogUtils;
import com.quavivik.ocs.player.util.PreferenceUtils;
import com.quavivik.ocs.player.util.StringUtils;
import com.quavivik.ocs.playv5.device.DensityUtil;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.playv5.core.PlayerFacade;
import com.quavivik.ocs.playv5.core.PlayerManager;
import com.quavivik.ocs.playv5.core.StoryHistoryManager;
import com.quavivik.ocs.playv5.listener.PlaybackListener;
import com.quavivik.ocs.playv5.listener.PlaybackListenerAdapter;
import com.quavivik.ocs.playv5.media.Player;
import com.quavivik.ocs.playv5.observer.ItemDispatcher;
import com.quavivik.ocs.playv5.observer.NoOpPlayerObserver;
import com.quavivik.ocs.playv5.observer.OrientationNotifier;
import com.quavivik.ocs.playv5.observer.PlayerDispatcher;
import com.quavivik.ocs.playv5.observer.ProgressDispatcher;
import com.quavivik.ocs.playv5.observer.ProgressObserver;
import com.quavivik.ocs.playv5.observer.ViewObserver;
import com.quavivik.ocs.playv5.ui.element.BaseElementView;
import com.quavivik.ocs.progress.PlayProgress;
import com.quavivik.stats.OcsStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 其中barrageButton,settingButton只在横屏显示，courseButton始终隐藏
 * fullScreenButton只在竖屏显示
 */
public class OCSPlayerControlView extends LinearLayout implements
		View.OnClickListener, ProgressObserver,ViewObserver, PlayerEventListener {
	public interface ControlListener{
		void onVisibilityChanged(boolean visible);
		void onRefresh();
		void onBufferStart();
	}
	// 控制按钮显示消失的毫秒数
	private static final int HIDE_DELAY_MS = 5000;
	/**
	 * The two bars are animated together; animateControls treats topBar's visibility as the
	 * current shown or hidden state.
	 */
	private View topBar, bottomBar;
	private LinearLayout topRightLayout;
	private ImageView back5Button, nextButton, prevButton, exitButton,
			fullscreenButton, playButton, coursesButton, settingsButton,
			barrageButton;
	/**
	 * Its checked state is the shown or hidden state of the bars, and its alpha drops to 0.3 when
	 * dimmed by hideRunnable.
	 */
	private CheckBox controlSwitch;
	private TextView timeView, titleView;
	private SeekBar seekBar;
	/**
	 * Written only by updatePlayIcon from player events; togglePlay reads it to choose between
	 * pause and start.
	 */
	private boolean playing;
	/**
	 * Set through setPlayerCallback or bindCallback; every use checks it for null first.
	 */
	private PlaybackListener playerCallback;
	private Context context;
	private SettingsDialog settingsDialog;
	private FeedbackDialog coursesDialog;
	/**
	 * Written by both showCourses and showBarrageDialog and read by both dismiss listeners, so it
	 * holds the value from whichever dialog opened last.
	 */
	private boolean wasPlaying;
	/**
	 * The requested orientation saved just before a dialog forces sensor landscape; each dialog's
	 * dismiss listener restores it.
	 */
	private int savedOrientation;
	private BarrageSendDialog barrageDialog;
	private PlaybackListenerAdapter controlListener;
	/**
	 * Handed to BarrageSendDialog; each override runs the adapter's default and then forwards the
	 * same event to controlListener when one is set.
	 */
	private PlaybackListenerAdapter dialogListener = new PlaybackListenerAdapter(){
		@Override
		public void onBufferStart() {
			super.onBufferStart();
			if(controlListener!=null){
				controlListener.onBufferStart();
			}
		}

		@Override
		public void onPause() {
			super.onPause();
			if(controlListener!=null){
				controlListener.onPause();
			}
		}

		@Override
		public void onPlay() {
			super.onPlay();
			if(controlListener!=null){
				controlListener.onPlay();
			}
		}

		@Override
		public void onSeekStart() {
			super.onSeekStart();
			if(controlListener!=null){
				controlListener.onSeekStart();
			}
		}

		@Override
		public void onResumeSeek() {
			super.onResumeSeek();
			if(controlListener!=null){
				controlListener.onResumeSeek();
			}
		}

		@Override
		public void onBulletAdded(DanmakuData data) {
			super.onBulletAdded(data);
			if(controlListener!=null){
				controlListener.onBulletAdded(data);
			}
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			if(controlListener!=null){
				controlListener.onVisibilityChanged(visible);
			}
			// Re-checks barrage visibility for the current page from isBarrageEnabled, whatever
			// the visible argument was.
			int index = OCSPlayerModel.getInstance().getCurrentPageIndex();
			barrageButton.setVisibility(isBarrageEnabled(index)?VISIBLE:GONE);
		}

		@Override
		public void onSeekEnd() {
			super.onSeekEnd();
			if(controlListener!=null){
				controlListener.onSeekEnd();
			}
		}

		@Override
		public void onRefresh() {
			super.onRefresh();
			if(controlListener!=null){
				controlListener.onRefresh();
			}
		}
	};
	/**
	 * Progress captured when a drag starts, so onStopTrackingTouch can snap the thumb back when
	 * the target page is not playable.
	 */
	private int seekStartProgress;

	public OCSPlayerControlView(Context context) {
		this(context, null);
	}

	public OCSPlayerControlView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OCSPlayerControlView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Every constructor ends in setupViews, so the view is fully wired whichever one the
		// inflater or caller uses.
		setupViews(context);
	}

	/**
	 * The four-argument LinearLayout constructor exists from API 21, hence the target annotation.
	 */
	@TargetApi(21)
	public OCSPlayerControlView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		setupViews(context);
	}

	private void setupViews(Context context) {
		this.context = context;
		// Inflating with this as root attaches the layout's children directly to this view, so the
		// returned view is this view.
		View view = LayoutInflater.from(context).inflate(
				R.layout.ocs_player_control_view, this);
		// Full-size RelativeLayout params are set here, and onViewSizeChanged sets them again on
		// every orientation change.
		this.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.setOrientation(VERTICAL);

		playButton = (ImageView) view.findViewById(R.id.iv_play);
		prevButton = (ImageView) view.findViewById(R.id.iv_pre);
		nextButton = (ImageView) view.findViewById(R.id.iv_next);
		back5Button = (ImageView) view.findViewById(R.id.iv_back5);
		barrageButton = (ImageView) view.findViewById(R.id.iv_barrage);
		coursesButton = (ImageView) view.findViewById(R.id.iv_courses);
		settingsButton = (ImageView) view.findViewById(R.id.iv_settings);
		fullscreenButton = (ImageView) view.findViewById(R.id.iv_fullscreen);
		controlSwitch = (CheckBox) view.findViewById(R.id.iv_control);
		// The barrage button starts visible only when the stored barrage switch preference is
		// true; it defaults to false when unset.
		barrageButton.setVisibility( PreferenceUtils.getBooleanDefault("com.quavivik.ocs.barrage.switch", false) ? VISIBLE : GONE);
		topBar = view.findViewById(R.id.player_top_bar);
		exitButton = (ImageView) view.findViewById(R.id.btn_exit_play);
		titleView = (TextView) view.findViewById(R.id.tv_title);
		topRightLayout = (LinearLayout)view.findViewById(R.id.top_right_layout);
		timeView = (TextView) view.findViewById(R.id.tv_play_time);
		seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
		seekBar.setOnSeekBarChangeListener(seekListener);
		// Turning off the split track on API 21+ draws the track continuously under the thumb.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			seekBar.setSplitTrack(false);
		}
		// Both progress and max start at 0. setProgressValue clamps to max, so every progress
		// shows as 0 until onItemSelected sets a real max.
		seekBar.setProgress(0);
		seekBar.setMax(0);
		seekBar.setPadding(0, 0, 0, 0);
		bottomBar = view.findViewById(R.id.ll_bottom);

		exitButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		back5Button.setOnClickListener(this);
		barrageButton.setOnClickListener(this);
		coursesButton.setOnClickListener(this);
		settingsButton.setOnClickListener(this);
		fullscreenButton.setOnClickListener(this);
		// Each change of the checked state runs animateControls, so showControls and hideControls
		// work only through setChecked.
		controlSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						animateControls(isChecked);
					}

				});
		// A press cancels any pending dim and brings the switch back to full alpha. A release
		// re-arms the dim only while the controls are unchecked. Returning false lets the CheckBox
		// still handle the click and toggle itself.
		controlSwitch.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					removeCallbacks(hideRunnable);
					if (controlSwitch.getAlpha() < 1.0f) {
						ObjectAnimator.ofFloat(controlSwitch, "alpha", 0.3f,
								1.0f).setDuration(300).start();
					}
					break;
				case MotionEvent.ACTION_UP:
					if(!controlSwitch.isChecked()) {
						removeCallbacks(hideRunnable);
						postDelayed(hideRunnable, HIDE_DELAY_MS);
					}
					break;
				}

				return false;
			}
		});
		// A default config is created and passed through setUiConfig, which hands it
		// topRightLayout to populate.
		uiConfig = new OCSPlayerUIConfig();
		setUiConfig(uiConfig);

		// The MediaEventHandler instance is not kept in a field; it receives player events for
		// enabling the controls and switching the icon.
		PlayerDispatcher.getInstance().addObserver(new MediaEventHandler());
		ProgressDispatcher.getInstance().addObserver(this);
		OrientationNotifier.getInstance().addObserver(this);
		// Applies the orientation-dependent margins, sizes and visibility once for the current
		// configuration.
		onViewSizeChanged(getResources().getConfiguration().orientation);
		// Controls start disabled; MediaEventHandler enables them on onMediaPrepared and disables
		// them again on error.
		setControlsEnabled(false);
		// Schedules the first dim of the switch five seconds after construction.
		postDelayed(hideRunnable, HIDE_DELAY_MS);
	}
	
    /**
     * The switch alpha is restored first. setChecked fires the change listener, and with it
     * animateControls(true), only when the state actually changes.
     */
    public void showControls(){
        if(controlSwitch.getAlpha() < 1.0f) {
            ObjectAnimator.ofFloat(controlSwitch, "alpha", 0.3f, 1.0f).setDuration(300).start();
        }
        controlSwitch.setChecked(true);
    }

	/**
	 * The bottom bar wiggles horizontally while fading in. With 20dp at density 2 the translation
	 * is 40px, so X passes through 40, 0, -13.3, 0, 13.3 and 0 at fractions 0, 0.1, 0.35, 0.55,
	 * 0.75 and 1. Alpha reaches 1 at 74% of the duration. The caller sets the duration and adds
	 * the top bar's fade.
	 */
	private List<Animator> createShowAnimators() {
		List<Animator> animList = new ArrayList<Animator>();
		int translateValue = DensityUtil.dipToPx(context, 20);
		PropertyValuesHolder pvWolder = PropertyValuesHolder.ofKeyframe(
				View.TRANSLATION_X, Keyframe.ofFloat(0, translateValue),
				Keyframe.ofFloat(0.1f, 0),
				Keyframe.ofFloat(0.35f, -translateValue / 3.0f),
				Keyframe.ofFloat(0.55f, 0),
				Keyframe.ofFloat(0.75f, translateValue / 3.0f),
				Keyframe.ofFloat(1, 0));
		PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofKeyframe(
				View.ALPHA, Keyframe.ofFloat(0, 0),
				Keyframe.ofFloat(0.74f, 1f), Keyframe.ofFloat(1, 1));
		animList.add(ObjectAnimator
				.ofPropertyValuesHolder(bottomBar, alphaHolder));
		animList.add(ObjectAnimator.ofPropertyValuesHolder(bottomBar, pvWolder));
		return animList;
	}

	/**
	 * The bar slides right to translateValue while fading to 0 over 95% of the run, then snaps
	 * back to X 0 in the last 5% once it is invisible. This leaves it in place for the next show.
	 * At 300ms the snap starts at 285ms.
	 */
	private List<Animator> createHideAnimators() {
		List<Animator> animList = new ArrayList<Animator>();
		int translateValue = DensityUtil.dipToPx(context, 20);
		PropertyValuesHolder pvWolder = PropertyValuesHolder.ofKeyframe(
				View.TRANSLATION_X, Keyframe.ofFloat(0, 0),
				Keyframe.ofFloat(0.95f, translateValue),
				Keyframe.ofFloat(1f, 0f));
		PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofKeyframe(
				View.ALPHA, Keyframe.ofFloat(0, 1f),
				Keyframe.ofFloat(0.95f, 0f), Keyframe.ofFloat(1, 0));
		animList.add(ObjectAnimator
				.ofPropertyValuesHolder(bottomBar, alphaHolder));
		animList.add(ObjectAnimator.ofPropertyValuesHolder(bottomBar, pvWolder));
		return animList;
	}
	/**
	 * Unchecking the switch makes its listener run animateControls(false), which hides the bars
	 * and re-arms the dim.
	 */
	public void hideControls(){
	    controlSwitch.setChecked(false);
	}
	
	/**
	 * True only when all four hold: barrage is on in the player config, PlayerFacade.isLoading()
	 * returns true, the page at index is not a question page, and the stored barrage switch
	 * preference is true.
	 */
	private boolean isBarrageEnabled(int index){
		boolean barrageOn = OcsConfig.getInstance().getPlayerConfig().isBarrageOn();
		boolean prepared = PlayerFacade.getInstance().isLoading();
		boolean question = OCSPlayerModel.getInstance().isQuestionPage(index);
		return barrageOn&&!question&&prepared
				&&PreferenceUtils.getBooleanDefault("com.quavivik.ocs.barrage.switch", false);
	}

	/**
	 * Only dims the toggle switch to 0.3 alpha over 300ms; the bars themselves are hidden only by
	 * unchecking the switch.
	 */
	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
		    ObjectAnimator.ofFloat(controlSwitch, "alpha", 1.0f, 0.3f).setDuration(300).start();
		}
	};
	/**
	 * 获得ui配置对象 该类开放限制
	 * 
	 * @return 返回调用的ui配置对象。
	 */
	public OCSPlayerUIConfig getUiConfig() {
		return uiConfig;
	}
	/**
	 * Populated in setupViews and replaceable through setUiConfig.
	 */
	private OCSPlayerUIConfig uiConfig;
	/**
	 * 设置ui配置对象 该类开放限制
	 * 
	 * @param config
	 *            变量
	 */
	public void setUiConfig(OCSPlayerUIConfig config) {
		// Accepts null: the field is cleared and the top-right layout is left as it is.
		this.uiConfig = config;
		if(this.uiConfig!=null){
			this.uiConfig.topRightLayout = this.topRightLayout;
			this.uiConfig.onTopRightLayoutConfig(context, topRightLayout);
		}
	}
	@Override
	public void onClick(View view) {
		// Dispatches on the view id. The courses branch does nothing, and barrage and settings
		// open their dialogs.
		int id = view.getId();
		if (id == R.id.btn_exit_play) {
			if (playerCallback != null) {
				playerCallback.onStop();
			}
			if(controlListener!=null){
				controlListener.onStop();
			}
		} else if (id == R.id.iv_play) {
			// After toggling, controlListener is told a buffer start, whichever way the toggle
			// went.
			togglePlay();
			if(controlListener!=null){
				controlListener.onBufferStart();
			}
		} else if (id == R.id.iv_pre) {
			if (playerCallback != null) {
				playerCallback.onPlay();
			}
			if(controlListener!=null){
				controlListener.onPlay();
			}
		} else if (id == R.id.iv_next) {
			if (playerCallback != null) {
				playerCallback.onPause();
			}
			if(controlListener!=null){
				controlListener.onPause();
			}
		} else if (id == R.id.iv_back5) {
			if(controlListener!=null){
				controlListener.onSeekEnd();
			}
		} else if (id == R.id.iv_barrage) {
			this.showBarrageDialog();
		} else if (id == R.id.iv_courses) {
			// 课程按钮无操作
		} else if (id == R.id.iv_settings) {
			showSettings();
		} else if (id == R.id.iv_fullscreen) {
			// Delegates to playerCallback.onPlayingChanged(true); this view changes no orientation
			// itself here.
			if (playerCallback != null) {
				playerCallback.onPlayingChanged(true);
			}
		}
	}
	/**
	 * The dialog and its listeners are built once and reused. The controls are hidden before
	 * showing it, and the dismiss listener decides whether to show them again.
	 */
	private void showSettings(){
		hideControls();
		if(settingsDialog==null){
			settingsDialog = new SettingsDialog(context);
			settingsDialog.setListener(new SettingsDialog.SettingsListener() {
				
				@Override public void onFeedbackClick() {
					// A feedback tap opens the feedback dialog; settings dismissal then sees it
					// showing and keeps the controls hidden.
					showCourses();
				}
				@Override
				public void onBarrageChanged(boolean on) {
					// The barrage button follows the new setting, and controlListener is told
					// about the same visibility.
					barrageButton.setVisibility(on?VISIBLE:GONE);
					if(controlListener!=null){
						controlListener.onVisibilityChanged(on);
					}
				}
			});
			settingsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// When settings closes because the feedback dialog opened over it, the
					// controls stay hidden; otherwise they return.
					if(coursesDialog==null||!coursesDialog.isShowing()){
						showControls();	
					}else{
						hideControls();
					}
				}
			});
		}
		settingsDialog.show();
	}
	/**
	 * Order matters: controlListener is told to refresh, the dialog is shown with controls hidden,
	 * element views are cleared, the play state is recorded and paused, then the orientation is
	 * saved before landscape is forced. Reading savedOrientation after the override would save
	 * landscape itself.
	 */
	private void showCourses(){
		if(controlListener!=null){
			controlListener.onRefresh();
		}
		if(coursesDialog==null){
			coursesDialog = new FeedbackDialog(getContext());
			coursesDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					showControls();
					// start() runs only when wasPlaying is true and isPaused() reports false at
					// dismiss time.
					if(!PlayerFacade.getInstance().isPaused()&&wasPlaying){
						PlayerFacade.getInstance().start();
					}
					((Activity) context).setRequestedOrientation(savedOrientation);
				}
			});
		}
		hideControls();
		coursesDialog.show();
		PlayerManager.getInstance().applyViewState((BaseElementView) null);
		wasPlaying = PlayerFacade.getInstance().isPlaying();
		if(wasPlaying){
			PlayerFacade.getInstance().pause();	
		}
		savedOrientation = ((Activity) context).getRequestedOrientation();
		((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}
	/**
	 * Requires a current item, since its lesson id is read without a null check. A statistics
	 * event with the lesson id and seek position is sent, using a different event id for playing
	 * and paused. The tap is then handled as a question-page advance, a pause or a start.
	 */
	private void togglePlay() {
		OCSItemEntity itemEntity = OCSPlayerModel.getInstance()
				.getCurrentItem();
		long time = seekBar.getProgress();
		if (playing) {
			OcsStatistics.reportEventWithParams("10000102", new String[]{"lessonId","currentTime"}
													   ,new String[]{String.valueOf(itemEntity.mLessonID),String.valueOf(time)});
		} else {
			OcsStatistics.reportEventWithParams("10000101", new String[]{"lessonId","currentTime"}
			,new String[]{String.valueOf(itemEntity.mLessonID),String.valueOf(time)});
		}
		// On a question page the play button advances only when PlayProgress allows the current
		// page; otherwise it shows the answer-first tip.
		if (OCSPlayerModel.getInstance().isCurrentPageQuestion()) {
			if (PlayProgress.getInstance().canPlayCurrent()) {
				PlayerFacade.getInstance().nextPage();
			} else {
				DialogUtils.showShortToast(getContext(),
						R.string.ocs_tip_answer);
			}
		} else if (playing) {
			PlayerFacade.getInstance().pause();
			// 标记为暂停状态
			PlayerFacade.getInstance().playState = 2;
		} else {
			// At the end of the bar the tap restarts from 0, auto-playing unless page 0 is a
			// question page. After onPlayAll parks the thumb at max, the next tap rewinds. With
			// max still 0 the progress also equals max, so it seeks to 0.
			if (seekBar.getProgress() == seekBar.getMax()) {
				if(OCSPlayerModel.getInstance().isQuestionPage(0)){
					PlayerFacade.getInstance().seekWithPlaybackState(0, false);
				}else{
					PlayerFacade.getInstance().seekWithPlaybackState(0, true);
				}
			} else  {
				PlayerFacade.getInstance().start();
			}
			// 标记为播放状态
			PlayerFacade.getInstance().playState = 1;
		}
	}

	/**
	 * Same flow as showCourses, with two additions. The dialog is given the current position as
	 * the barrage time before showing. dialogListener.onResumeSeek is sent after pausing and
	 * onSeekStart on dismiss, and both reach controlListener.
	 */
	private void showBarrageDialog() {
		if(barrageDialog==null){
			barrageDialog = new BarrageSendDialog(context,dialogListener); 
			barrageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					showControls();	
					if(!PlayerFacade.getInstance().isPaused()&&wasPlaying){
						PlayerFacade.getInstance().start();
					}
					dialogListener.onSeekStart();
					((Activity) context).setRequestedOrientation(savedOrientation);
				}
			});
		}
		hideControls();
		barrageDialog.setBarrageTime(PlayerFacade.getInstance().getPosition());
		barrageDialog.show();
		PlayerManager.getInstance().applyViewState((BaseElementView) null);
		wasPlaying = PlayerFacade.getInstance().isPlaying();
		if(wasPlaying){
			PlayerFacade.getInstance().pause();	
		}
		dialogListener.onResumeSeek();
		savedOrientation = ((Activity) context).getRequestedOrientation();
		((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}
	/**
	 * Any pending dim is cancelled first. Showing returns early when topBar is already visible,
	 * and topBar becomes visible at once, so repeated shows during the animation are ignored.
	 * Hiding re-arms the dim before its early return, so the switch dims even when the bars were
	 * already hidden. The set's duration applies to every child animator.
	 */
	private void animateControls(final boolean show) {
		AnimatorSet animatorSet = new AnimatorSet();
		removeCallbacks(hideRunnable);
		List<Animator> animList = null;
		if (show) {
			if (topBar.getVisibility() == View.VISIBLE) {
				return;
			}
			topBar.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
			animList = createShowAnimators();
			animatorSet.setDuration(500);
			animList.add(ObjectAnimator.ofFloat(topBar, "alpha", 0f, 1.0f));
		}else {
			postDelayed(hideRunnable,HIDE_DELAY_MS);	
			if (topBar.getVisibility() == View.INVISIBLE) {
				return;
			}
			animList = createHideAnimators();
			animatorSet.setDuration(300);
			animList.add(ObjectAnimator.ofFloat(topBar, "alpha", 1.0f, 0f));
		}
		animatorSet.playTogether(animList);
		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// The bars become INVISIBLE only after the fade, so they stay touchable for its
				// 300ms.
				if (!show) {
					topBar.setVisibility(View.INVISIBLE);
					bottomBar.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		animatorSet.start();
	}
	
	@Override
	public void onViewSizeChanged(int orientation) {
		this.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// 竖屏
		boolean isLand = orientation == Configuration.ORIENTATION_LANDSCAPE;
		if(!isLand){
			if(settingsDialog!=null&&settingsDialog.isShowing()){
				settingsDialog.dismiss();
			}
		}
		((ViewGroup.MarginLayoutParams)topBar.getLayoutParams()).topMargin = isLand ? getResources().getDimensionPixelSize(R.dimen.ocs_control_topbar_margin_top_land) 
				: getResources().getDimensionPixelSize(R.dimen.ocs_control_topbar_margin_top_port);
		((ViewGroup.MarginLayoutParams)playButton.getLayoutParams()).leftMargin =  isLand ? getResources().getDimensionPixelSize(R.dimen.ocs_control_bottom_margin_left_land)
				: getResources().getDimensionPixelSize(R.dimen.ocs_control_bottom_margin_left_port);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
				isLand ? getResources().getDimensionPixelSize(R.dimen.ocs_text_size_16)
				: getResources().getDimensionPixelSize(R.dimen.ocs_text_size_14));
		timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
				isLand?getResources().getDimensionPixelSize(R.dimen.ocs_text_size_12)
				: getResources().getDimensionPixelSize(R.dimen.ocs_text_size_11));
		seekBar.setProgressDrawable(getResources().getDrawable(isLand?R.drawable.ocs_seekbar_landscape_style
				: R.drawable.ocs_seekbar_vertical_style));
		applyOrientationVisibility(isLand);
		applyButtonSizes(exitButton, playButton, prevButton, nextButton,
				back5Button, barrageButton, coursesButton, settingsButton,
				fullscreenButton, controlSwitch);
	}
	/**
	 * The flag is true for landscape. Prev, next, back5 and settings show only in landscape,
	 * barrage also needs isBarrageEnabled, fullscreen shows only in portrait, and courses is
	 * always gone.
	 */
	private void applyOrientationVisibility(boolean orientation){
		prevButton.setVisibility(orientation ? VISIBLE : GONE);
		nextButton.setVisibility(orientation ? VISIBLE : GONE);
		back5Button.setVisibility(orientation ? VISIBLE : GONE);
		int index = OCSPlayerModel.getInstance().getCurrentPageIndex();
		barrageButton.setVisibility(orientation&&isBarrageEnabled(index) ? VISIBLE : GONE);
		coursesButton.setVisibility(GONE);
		settingsButton.setVisibility(orientation ? VISIBLE : GONE);
		fullscreenButton.setVisibility(orientation ? GONE:VISIBLE);
	}
	@SuppressLint("NewApi")
	private void applyButtonSizes(View...views){
		boolean isLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		for(int i=0;i<views.length;i++){
			if(views[i]==exitButton){
				views[i].getLayoutParams().width =  isLand ? getResources().getDimensionPixelSize(R.dimen.ocs_control_exit_size_land):
					getResources().getDimensionPixelSize(R.dimen.ocs_control_exit_size_port);
				views[i].getLayoutParams().height =  isLand ? getResources().getDimensionPixelSize(R.dimen.ocs_control_exit_size_land):
						getResources().getDimensionPixelSize(R.dimen.ocs_control_exit_size_port);
				((ViewGroup.MarginLayoutParams)views[i].getLayoutParams()).leftMargin = isLand ? getResources().getDimensionPixelSize(R.dimen.ocs_control_topbar_margin_left_land) 
						: getResources().getDimensionPixelSize(R.dimen.ocs_control_topbar_margin_left_port);
			}else if(views[i]==controlSwitch){
				views[i].getLayoutParams().width =  isLand ? getResources().getDimensionPixelSize(R.dimen.ocs_control_button_switch_size_land):
					getResources().getDimensionPixelSize(R.dimen.ocs_control_button_switch_size_port);
				views[i].getLayoutParams().height =  isLand ? getResources().getDimensionPixelSize(R.dimen.ocs_control_button_switch_size_land):
						getResources().getDimensionPixelSize(R.dimen.ocs_control_button_switch_size_port);
				((ViewGroup.MarginLayoutParams)views[i].getLayoutParams()).leftMargin = isLand ? getResources().getDimensionPixelSize(R.dimen.ocs_control_bottom_button_padding_land)
						: getResources().getDimensionPixelSize(R.dimen.ocs_control_bottom_button_padding_port);
				((ViewGroup.MarginLayoutParams)views[i].getLayoutParams()).rightMargin = isLand ? getResources().getDimensionPixelSize(R.dimen.ocs_control_bottom_margin_left_land)
						: getResources().getDimensionPixelSize(R.dimen.ocs_control_bottom_margin_left_port);
			}else{
				views[i].getLayoutParams().width =  isLand ? getResources().getDimensionPixelSize(R.dimen.ocs_control_button_size_land):
					getResources().getDimensionPixelSize(R.dimen.ocs_control_button_size_port);
				views[i].getLayoutParams().height =  isLand ? getResources().getDimensionPixelSize(R.dimen.ocs_control_button_size_land):
						getResources().getDimensionPixelSize(R.dimen.ocs_control_button_size_port);
				if(views[i]==playButton){
					((ViewGroup.MarginLayoutParams)views[i].getLayoutParams()).leftMargin = isLand ? getResources().getDimensionPixelSize(R.dimen.ocs_control_bottom_margin_left_land)
							: getResources().getDimensionPixelSize(R.dimen.ocs_control_bottom_margin_left_port);
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					RippleDrawable normal = (RippleDrawable) ContextCompat.getDrawable(getContext(), R.drawable.ocs_button_ripple);
					// RippleDrawable.setRadius needs API 23. The radius is half the button width,
					// so a 48px button gets a 24px ripple.
					normal.setRadius(views[i].getLayoutParams().width/2);
					views[i].setBackground(normal);
				}
			}
		}
	}

	@Override
	public void onTimeChanged(int progress, int duration) {
		// The duration argument is ignored; the bar's max set by onItemSelected bounds the value.
		setProgressValue(progress);
	}

	@Override
	public void initGestureDetector() {
		
	}
	
	@Override
	public void onPageChanged(int page) {
		// Moves the bar to the start time of the given page, clamped by setProgressValue.
		setProgressValue(OCSPlayerModel.getInstance().getPageInfo(page).startTime);
	}

	/**
	 * The secondary track shows the value passed in unchanged.
	 */
	@Override public void onSpeedChanged(int secondaryProgress) {
		seekBar.setSecondaryProgress(secondaryProgress);
	}

	/**
	 * Returns the bar position in the same unit that setProgressValue writes.
	 */
	@Override
	public int getCurrentTime() {
		return seekBar.getProgress();
	}

	@Override
	public void onRangeChanged(int index, int count) {
		// Prev is enabled when the story history holds more than one entry or the index is not 0;
		// next when another page follows. For index 0, count 3 and history 1, prev is off and next
		// is on. With count 0, next is always off.
		boolean hasPre = StoryHistoryManager.getInstance().getHistoryCount()>1;
		prevButton.setEnabled(hasPre||(!hasPre&&index!=0));
		boolean hasNext = index<count-1;
		nextButton.setEnabled(hasNext);
	}

	@Override
	public void onTitleChanged(String title) {
		titleView.setText(title);
	}
	
	/**
	 * Sets barrage visibility from state alone, without the checks in isBarrageEnabled.
	 */
	@Override public void onPlayStateChanged(boolean state) {
		barrageButton.setVisibility(state ? VISIBLE : GONE);
	}

	/**
	 * The only writer of playing; the stop icon is shown while playing and the play icon
	 * otherwise.
	 */
	private void updatePlayIcon(boolean isPlaying) {
		playing = isPlaying;
		if (playing) {
			playButton.setImageResource(R.drawable.ocs_selector_stop_landscape);
		} else {
			playButton.setImageResource(R.drawable.ocs_selector_play_landscape);
		}

	}
	/**
	 * Only the upper bound is clamped: with max 120, an input of 150 shows 120 in both the bar and
	 * the text. Negative values pass through.
	 */
	private void setProgressValue(int seconds) {
		if (seconds > seekBar.getMax()) {
			seconds = seekBar.getMax();
		}
		updateTimeText(seconds);
		seekBar.setProgress(seconds);
	}

	/**
	 * The total comes from PlayerFacade.getDuration, not from the bar's max, and both sides are
	 * formatted with hours.
	 */
	private void updateTimeText(int curr) {
		int duration = PlayerFacade.getInstance().getDuration();
		timeView.setText(String.format("%1$s/%2$s",
				StringUtils.formatDurationWithHours(curr),
				StringUtils.formatDurationWithHours(duration)));
	}
	
	/**
	 * A drag pauses playback on touch and seeks on release. shouldResume and audioWasPlaying carry
	 * the state taken at the start of the drag to its end.
	 */
	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
		private boolean shouldResume;
		private boolean audioWasPlaying;
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only user drags update the text and broadcast the time; programmatic setProgress
			// calls from setProgressValue do not re-broadcast.
			if (fromUser) {
				updateTimeText(progress);
				ProgressDispatcher.getInstance().notifyTimeChanged(progress);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			seekStartProgress = seekBar.getProgress();
			// Pause while seeking
			shouldResume = !PlayerFacade.getInstance().isPaused();
			audioWasPlaying = shouldResume&&PlayerManager.getInstance().hasPlayingModel();
			if (shouldResume) {
				PlayerFacade.getInstance().pause();
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			final int time = seekBar.getProgress();
			
			OCSItemEntity itemEntity = OCSPlayerModel.getInstance()
					.getCurrentItem();
			if (itemEntity != null) {
				OcsStatistics.reportEventWithParams("10000103", new String[]{"lessonId","currentTime"}
				,new String[]{String.valueOf(itemEntity.mLessonID),String.valueOf(time)});
			}
			// On a playable target page, it seeks and auto-plays only if playback was running, the
			// target is not a question page, and needAutoPlay holds. needAutoPlay is false only
			// when audio was playing and the drag stayed on the current page. For example, a drag
			// within page 2 while audio plays seeks without auto-play.
			int targetPage = OCSPlayerModel.getInstance().findPageIndexAt(time);
			if(PlayProgress.getInstance().isPlayableAt(targetPage)){
				Boolean isQuestion = OCSPlayerModel.getInstance().isQuestionPage(targetPage);
				boolean needAutoPlay = (audioWasPlaying ? OCSPlayerModel.getInstance().getCurrentPageIndex()
						!= OCSPlayerModel.getInstance().findPageIndexAt(time) : true);
				PlayerFacade.getInstance().seekWithPlaybackState(seekBar.getProgress(), shouldResume&&needAutoPlay&&!isQuestion);
			}else{
				// On an unplayable page the thumb returns to where the drag began, playback is
				// paused and item end is broadcast.
				setProgressValue(seekStartProgress);
				PlayerFacade.getInstance().pause();
				ItemDispatcher.getInstance().notifyItemEnd();
			} 
		}
	};

	/**
	 * bindCallback sets the same field.
	 */
	@Deprecated public void setPlayerCallback(PlaybackListener callback) {
		this.playerCallback = callback;
	}
	
	@Override
	public PlaybackListener getController() {
		return this.playerCallback;
	}
	public void bindCallback(PlaybackListener callback){
		this.setPlayerCallback(callback);
	}

	@Override
	public void onItemSelected(OCSItemEntity entity, int page, int count) {
		// count becomes the bar's max and the time text resets to 0. The progress is not reset,
		// though SeekBar lowers it when it exceeds the new max.
		seekBar.setMax(count);
		updateTimeText(0);
	}

	@Override
	public void onStepChanged(int step) {
		// Handled the same as onPageChanged: the bar jumps to the step's start time.
		setProgressValue(OCSPlayerModel.getInstance().getPageInfo(step).startTime);
	}
	
	@Override
	public void onTimeChanged(long prog) {
	}
	/**
	 * Turns player events into icon and enabled state. completed blocks page-change progress
	 * updates after onPlayAll until connecting, starting or an error clears it.
	 */
	class MediaEventHandler extends NoOpPlayerObserver{
		private boolean completed ;
		@Override
		public void onMediaPrepared(Player player) {
			super.onMediaPrepared(player);
			// Controls become usable only once media is prepared, undoing the
			// setControlsEnabled(false) call from setupViews.
			setControlsEnabled(true);
		}

		@Override
		public boolean onError(OCSPlayerErrors errors) {
			updatePlayIcon(false);
			setControlsEnabled(false);
			completed = false;
			// Errors reset the icon and disable the controls; the return value comes from the
			// default observer.
			return super.onError(errors);
		}

		@Override
		public void onMediaConnecting(Player player) { 
			super.onMediaConnecting(player);
			updatePlayIcon(true);
			completed = false;
		}

		@Override
		public void onMediaStarted(Player player) {
			updatePlayIcon(true);
			completed = false;
		}

		@Override
		public void onMediaStopped() {
			updatePlayIcon(false);
		}

		@Override
		public void onMediaPaused() {
			updatePlayIcon(false);
		}
		@Override
		public void onSeekCompleted(Player player, int position) {
			setProgressValue(position);
		}
		
		@Override
		public void onPageChanged(int index, int count) { 
			if(!completed){
				// The index is passed straight to setProgressValue while playback has not
				// completed.
				setProgressValue(index);
			}
		}
		@Override
		public void onPlayAll() {
			updatePlayIcon(false);
			// Integer.MAX_VALUE is clamped to the bar's max, parking the thumb at the end so the
			// next togglePlay rewinds to 0.
			setProgressValue(Integer.MAX_VALUE);
			completed = true;
		}
	}
	/**
	 * The seek bar, play, prev, next, back5 and barrage follow the flag. The switch, exit,
	 * settings and fullscreen stay enabled. A later onRangeChanged can re-enable prev and next on
	 * its own.
	 */
	private void setControlsEnabled(boolean enabled) {
		seekBar.setEnabled(enabled);
		playButton.setEnabled(enabled);
		prevButton.setEnabled(enabled);
		nextButton.setEnabled(enabled);
		back5Button.setEnabled(enabled);
		barrageButton.setEnabled(enabled);
	}
	public void setControlListener(PlaybackListenerAdapter controlListener) {
		this.controlListener = controlListener;
	}
    /**
     * Flips the checked state, so the switch listener runs the matching animation.
     */
    public void toggleControls() {
        if(controlSwitch.isChecked()) {
            hideControls();
        } else {
            showControls();
        }
    }
}
