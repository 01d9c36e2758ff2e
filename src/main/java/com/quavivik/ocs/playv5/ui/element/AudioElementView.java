/*
 * Plays one audio clip as either an expanded bar (play button, seek bar, remaining-time text) or a
 * minimized round icon, chosen from the element's mode. The constructor must run initMedia, then
 * initViews, then loadPosition, because the later steps read the player and the expanded flag set
 * by the first. Once the player is prepared, playCallback starts a one-second timer message (what
 * 1) that refreshes progress while paused is false. resetCallback fires on completion and returns
 * the view to its idle look. The paused flag is shared by play, pausePlayback, the timer and
 * reset, and play does nothing unless it is true.
 */
package com.quavivik.ocs.playv5.ui.element;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.common.util.Logger;
import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.AudioElementInfo;
import com.quavivik.ocs.player.djinni.AudioType;
import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.util.StringUtils;
import com.quavivik.ocs.player.util.WeakHandler;
import com.quavivik.ocs.playv5.listener.TaskCallback;
import com.quavivik.ocs.playv5.core.PlayerManager;
import com.quavivik.ocs.playv5.device.DensityUtil;
import com.quavivik.ocs.playv5.device.EffectPlayer;
import com.quavivik.ocs.playv5.device.PlayerUtils;
import com.quavivik.ocs.playv5.device.ScreenAdapter;
import com.quavivik.ocs.playv5.device.ServerPaths;
import com.quavivik.ocs.playv5.media.SimpleMediaPlayer;
import com.quavivik.ocs.playv5.ui.drawable.DrawableFactory;
import com.quavivik.ocs.playv5.ui.drawable.OvalThumbDrawable;
import com.quavivik.ocs.playv5.ui.element.ElementListeners.ElementDataCallback;
import com.quavivik.ocs.playv5.ui.element.ElementListeners.ElementStateCallback;

import java.util.List;

@SuppressLint("ViewConstructor")
public class AudioElementView extends BaseElementView implements SeekBar.OnSeekBarChangeListener, WeakHandler.MessageListener, TaskCallback, ElementStateCallback,
		ElementDataCallback {

	private static final String TAG = "EleAudioView";
	private ImageView playIcon;
	private TextView timeText;
	private SeekBar seekBar;
	private WeakHandler timerHandler;
	private AudioElementInfo audioInfo;
	private LayoutAttributes layoutAttributes;
	/**
	 * Set only by initMedia; a mode other than EXPAND or MIN, or an exception there, leaves it
	 * false and the minimized look is built.
	 */
	private boolean expanded;
	/**
	 * Stays null when the clip name is empty, and every method that guards on null then does
	 * nothing.
	 */
	private SimpleMediaPlayer audioPlayer;
	/**
	 * Remembers whether audio ran when a seek drag began, so onStopTrackingTouch resumes only in
	 * that case.
	 */
	private boolean wasPlayingBeforeSeek;
	/**
	 * Unscaled position from the layout attributes, truncated to int; it stays 0 when no
	 * attributes were given.
	 */
	private int x, y;
	private View rootView;
	private EffectPlayer effectController;
	private List<EffectInfo> effects;
	/**
	 * Starts true so the first play() passes its guard.
	 */
	private boolean paused = true;
	private AnimationDrawable playingAnimation;
	private Animation loadingAnimation;
	private List<Trigger> triggers;
	private String tag;

	private PlaybackListener playbackListener;

	public AudioElementView(Context context, AudioElementInfo element, LayoutAttributes attributes, List<EffectInfo> effects) {
		super(context);
		this.audioInfo = element;
		this.layoutAttributes = attributes;
		this.effects = effects;

		initMedia();
		initViews();
		loadPosition();
	}

	/**
	 * Completion listener for the player: restores the idle icon and seek bar, then reports onStop
	 * to the playback listener.
	 */
	private ResetListener resetCallback = new ResetListener() {

		@Override
		public void onReset() {
			resetState();
			if (playbackListener != null) {
				playbackListener.onStop();
			}
		}
	};

	/**
	 * Prepared listener for the player. In minimized mode it only swaps in the frame animation. In
	 * expanded mode it clears paused and starts the progress timer, which is what lets
	 * onHandleMessage keep rescheduling itself.
	 */
	private PlayRequestListener playCallback = new PlayRequestListener() {

		@Override
		public void onPlayRequest() {
			updateIcon();
			if (!expanded) {
				startPlayingAnimation();
				return;
			}
			paused = false;
			timerHandler.sendEmptyMessageDelayed(1, 1000);
			playIcon.setSelected(true);
		}
	};

	/**
	 * In expanded mode it sets max to 0 before showing the full duration as the time text, so the
	 * bar reads empty until the timer sets a real max again.
	 */
	private void resetState() {
		paused = true;
		updateIcon();
		if (!expanded) {
			return;
		}
		seekBar.setProgress(0);
		seekBar.setMax(0);
		playIcon.setSelected(false);
		final int duration = audioPlayer.getDuration();
		timeText.setText(StringUtils.formatDuration(duration));
	}

	/**
	 * Cancels the loading rotation and clears the view animation before swapping the drawable;
	 * otherwise a spinning loading image would carry on under the new icon.
	 */
	private void updateIcon() {
		if (loadingAnimation != null) {
			loadingAnimation.cancel();
		}
		playIcon.clearAnimation();
		if (expanded) {
			playIcon.setImageDrawable(getResources().getDrawable(R.drawable.ocs_exe_small_audio_play_controller));
			return;
		}
		stopPlayingAnimation();
		playIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ocs_exe_title_video_play_selector));
	}

	private void initMedia() {
		try {
			if (audioInfo == null) {
				return;
			}

			String mediaName = audioInfo.getUrl();
			OCSItemEntity entity = OCSPlayerModel.getInstance().getCurrentItem();
			// Falls back to an empty id when no item is current.
			String workId = entity == null ? "" : entity.mMediaPath;
			String mediaPath = ServerPaths.getElementPath(workId);
			if (!TextUtils.isEmpty(mediaName)) {
				// The clip path is the element folder of the current work joined to the clip name
				// with a leading separator ensured.
				String audioPath = mediaPath + ServerPaths.ensureLeadingSeparator(mediaName);
				audioPlayer = new SimpleMediaPlayer(audioPath);
			}

			final AudioType mode = audioInfo.getMode();
			if (mode == AudioType.EXPAND) {
				expanded = true;
			} else if (mode == AudioType.MIN) {
				expanded = false;
			}
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	private void initViews() {
		ViewGroup.LayoutParams params;
		if (expanded) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflates into this view itself, so the layout's children become this view's
			// children.
			rootView = inflater.inflate(R.layout.ocs_player_v5_ele_audio_layout, this);
			setGravity(RelativeLayout.CENTER_VERTICAL);
			playIcon = (ImageView) rootView.findViewById(R.id.btn_audioview_play);
			timeText = (TextView) rootView.findViewById(R.id.tv_audioview_time);
			seekBar = (SeekBar) rootView.findViewById(R.id.sb_audioview_progress);
			seekBar.setOnSeekBarChangeListener(this);
			seekBar.setFocusable(false);
			if (audioPlayer != null) {
				seekBar.setMax(audioPlayer.getDuration());
			}
		} else {
			// In minimized mode the icon is the whole content, centered and filling the view.
			rootView = new ImageView(getContext());
			playIcon = (ImageView) rootView;
			params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			setLayoutParams(params);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			playIcon.setLayoutParams(lp);
			setClickable(true);
			setFocusable(true);
			addView(rootView);
		}
		updateIcon();
		timerHandler = new WeakHandler(this);
		playIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks do nothing without a clip. Expanded toggles between pause in place and
				// play. Minimized either starts loading and playing or stops the frame animation
				// and pauses; in that mode pausePlayback also rewinds.
				if (audioPlayer == null) {
					return;
				}

				if (expanded) {
					if (audioPlayer.isPlaying()) {
						pausePlayback();
						return;
					}
					showLoadingAnimation();
					play();
					return;
				}

				if (!audioPlayer.isPlaying()) {
					showLoadingAnimation();
					play();
					return;
				}
				stopPlayingAnimation();
				pausePlayback();
			}
		});
		if (audioPlayer != null) {
			audioPlayer.setPreparedListener(playCallback);
			audioPlayer.setCompletionListener(resetCallback);
		}

		// No effect player is created for a null or empty list, so setEffects, seekTo,
		// pauseEffects and stopEffectPlayback become no-ops.
		if (effects == null || effects.size() <= 0) {
			return;
		}
		effectController = new EffectPlayer(this, effects);
		effectController.restoreView();
	}

	/**
	 * Runs from the constructor and again from execute, so a later layout change is applied by
	 * calling execute.
	 */
	private void loadPosition() {
		try {
			if (layoutAttributes != null) {
				x = (int) layoutAttributes.getX();
				y = (int) layoutAttributes.getY();
			}
			applyLayout();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	private void applyLayout() {
		LayoutParams params;
		setBackgroundDrawable(DrawableFactory.createWhiteDrawable());
		if (expanded) {
			int padding = PlayerUtils.scaleValue(getResources().getDimension(R.dimen.ocs_exe_small_audio_padding_left));
			setPadding(padding, 0, padding, 0);

			int thumbSize = getResources().getDimensionPixelSize(R.dimen.ocs_small_audio_seekbar_thumb_size);
			// Integer division runs before Math.round, so a 25 px thumb gives 12 plus 3 dp. That
			// padding leaves room for about half the thumb at each end of the bar.
			int rightMargin = Math.round(thumbSize / 2) + DensityUtil.dpToPx(getContext(), 3F);
			seekBar.setPadding(rightMargin, 0, rightMargin, 0);
			seekBar.setThumb(new OvalThumbDrawable(R.color.ocs_exe_option_text, PlayerUtils.scaleValue(thumbSize)));
			((MarginLayoutParams) seekBar.getLayoutParams()).leftMargin = PlayerUtils.scaleValue(getResources().getDimension(
					R.dimen.ocs_exe_small_audio_seekbar_left_margin));
			((MarginLayoutParams) timeText.getLayoutParams()).leftMargin = PlayerUtils.scaleValue(getResources().getDimension(
					R.dimen.ocs_exe_small_audio_timer_left_margin));

			timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PlayerUtils.scaleValue(22.0F));

			// x is scaled with scaleSize and y with scaleDim; both modes use the same pair.
			final int posX = ScreenAdapter.getInstance().scaleSize(x);
			final int posY = ScreenAdapter.getInstance().scaleDim(y);
			final int width = PlayerUtils.scaleValue(getResources().getDimensionPixelSize(R.dimen.ocs_exe_small_audio_width));
			final int height = PlayerUtils.scaleValue(getResources().getDimensionPixelSize(R.dimen.ocs_exe_small_audio_height));
			params = PlayerUtils.createMarginParams(posX, posY, width, height);
			setLayoutParams(params);
			int iconSize = PlayerUtils.scaleValue(getResources().getDimensionPixelSize(R.dimen.ocs_exe_small_audio_image_size));
			playIcon.getLayoutParams().width = iconSize;
			playIcon.getLayoutParams().height = iconSize;
		} else {
			int padding = PlayerUtils.scaleValue(getResources().getDimension(R.dimen.ocs_exe_small_audio_padding));
			setPadding(padding, padding, padding, padding);

			final int posX = ScreenAdapter.getInstance().scaleSize(x);
			final int posY = ScreenAdapter.getInstance().scaleDim(y);
			// Width and height both come from the circle size, so the minimized view is square.
			final int width = PlayerUtils.scaleValue(getResources().getDimensionPixelSize(R.dimen.ocs_exe_small_audio_circle_size));
			final int height = PlayerUtils.scaleValue(getResources().getDimensionPixelSize(R.dimen.ocs_exe_small_audio_circle_size));
			params = PlayerUtils.createMarginParams(posX, posY, width, height);
			setLayoutParams(params);

			int iconSize = PlayerUtils.scaleValue(getResources().getDimensionPixelSize(R.dimen.ocs_exe_small_audio_image_size));
			playIcon.getLayoutParams().width = iconSize;
			playIcon.getLayoutParams().height = iconSize;
		}
	}

	private void startPlayingAnimation() {
		if (loadingAnimation != null) {
			loadingAnimation.cancel();
		}
		playIcon.clearAnimation();
		playIcon.setImageResource(R.drawable.ocs_exe_small_audio_playing_anim);
		final Drawable iconDrawable = playIcon.getDrawable();
		// The cast relies on the playing resource being an animation-list drawable.
		playingAnimation = (AnimationDrawable) iconDrawable;
		playingAnimation.start();
	}

	private void showLoadingAnimation() {
		// A rotation already running is left alone, so repeated taps don't restart it.
		if (loadingAnimation != null && loadingAnimation.hasStarted() && !loadingAnimation.hasEnded()) {
			return;
		}

		playIcon.setImageDrawable(getResources().getDrawable(R.drawable.ocs_exe_loading));
		loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.ocs_player_anim_loading_rotate);
		DecelerateInterpolator lir = new DecelerateInterpolator();
		loadingAnimation.setInterpolator(lir);
		playIcon.startAnimation(loadingAnimation);
	}

	private void stopPlayingAnimation() {
		if (playingAnimation == null) {
			return;
		}
		playingAnimation.stop();
	}

	@Override
	public void onHandleMessage(Message msg) {
		int pos = audioPlayer.getCurrentPosition();
		int dur = audioPlayer.getDuration();
		if (expanded && (!paused)) {
			seekBar.setMax(dur);
			seekBar.setProgress(pos);
			int time = dur - pos;
			if (time <= 0) {
				time = 0;
			}
			timeText.setText(StringUtils.formatDuration(time));
		}
		if (paused) {
			timerHandler.removeMessages(1);
		} else {
			timerHandler.sendEmptyMessageDelayed(1, 1000);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags update the text; programmatic setProgress calls come from the timer,
		// which writes the text itself.
		if (!fromUser) {
			return;
		}
		int time = seekBar.getMax() - progress;
		if (time <= 0) {
			time = 0;
		}
		timeText.setText(StringUtils.formatDuration(time));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Pausing sets paused to true, so the later play() in onStopTrackingTouch passes its
		// guard.
		wasPlayingBeforeSeek = audioPlayer.isPlaying();
		pausePlayback();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		audioPlayer.seekTo(seekBar.getProgress());
		if (wasPlayingBeforeSeek) {
			play();
		}
	}

	public void setListener(PlaybackListener listener) {
		this.playbackListener = listener;
	}

	/**
	 * Releases the player outright, unlike pausePlayback and stopPlayback, then shows 00:00 and an
	 * empty bar in expanded mode.
	 */
	public void reset() {
		pauseEffects();
		this.paused = true;

		timerHandler.removeCallbacksAndMessages(null);
		if (audioPlayer != null) {
			audioPlayer.release();
		}
		if (loadingAnimation != null) {
			loadingAnimation.cancel();
		}
		playIcon.clearAnimation();
		if (playingAnimation != null) {
			playingAnimation.stop();
		}
		updateIcon();
		if (!expanded) {
			return;
		}
		playIcon.setSelected(false);
		seekBar.setProgress(0);
		seekBar.setMax(0);
		timeText.setText("00:00");
	}

	@Override
	public void pausePlayback() {
		if (audioPlayer == null) {
			return;
		}
		paused = true;
		updateIcon();
		if (expanded) {
			audioPlayer.pause();
			playIcon.setSelected(false);
		} else {
			audioPlayer.pauseAndRewind();
		}
		if (playbackListener != null) {
			playbackListener.onPause();
		}
	}

	@Override
	public void stopPlayback() {
		this.paused = true;
		updateIcon();
		audioPlayer.pauseAndRewind();
		if (expanded) {
			playIcon.setSelected(false);
		}
	}

	@Override
	public void stopEffectPlayback() {
		if (effectController == null) {
			return;
		}
		effectController.stopPlayback();
	}

	@Override
	public boolean isPlaying() {
		return audioPlayer != null && audioPlayer.isPlaying();
	}

	public void play() {
		if (audioPlayer == null) {
			return;
		}
		if (!paused) {
			return;
		}

		// Hands this view to the player manager before starting.
		PlayerManager.getInstance().applyViewState(this);
		updateIcon();
		if (!expanded) {
			showLoadingAnimation();
			audioPlayer.reload();
		} else {
			// If the clip is already prepared, expanded mode marks itself playing at once.
			// Otherwise it shows the loading spinner and leaves that work to playCallback when
			// preparation ends.
			if (audioPlayer.isPrepared()) {
				this.paused = false;
				playIcon.setSelected(true);
				timerHandler.sendEmptyMessageDelayed(1, 1000);
			} else {
				showLoadingAnimation();
			}
			audioPlayer.play();
		}

		if (playbackListener == null) {
			return;
		}
		playbackListener.onPlay();
	}

	public void rewind() {
		if (audioPlayer == null) {
			return;
		}
		audioPlayer.stop();
		resetState();
	}

	@Override
	public void seekTo(int progress) {
		if (effectController == null) {
			return;
		}
		effectController.updateProgress(progress);
	}

	@Override
	public void pauseEffects() {
		if (effectController == null) {
			return;
		}
		// Clears any view animation on this element before the effect player restores the view's
		// base state.
		clearAnimation();
		effectController.restoreView();
	}

	@Override
	public void execute() {
		loadPosition();
		if (effectController == null) {
			return;
		}
		effectController.reset();
	}

	@Override
	public void setTriggers(List<Trigger> triggers) {
		this.triggers = triggers;
	}

	@Override
	public List<Trigger> getTriggers() {
		return triggers;
	}

	@Override
	public void setElementTag(String tag) {
		this.tag = tag;
	}

	@Override
	public String getElementTag() {
		return tag;
	}

	@Override
	public void setEffects(List<EffectInfo> effects) {
		if (effectController == null) {
			return;
		}
		effectController.startEffects(effects);
	}
}
