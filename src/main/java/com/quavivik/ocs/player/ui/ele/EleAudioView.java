/*
 * Shows a positioned audio element in one of two modes: an expanded player with play button, seek
 * bar and time text, or a mini animated icon. The constructor resolves the audio file and mode,
 * places the view, then inflates the matching layout and wires the button, seek bar and player
 * completion callback. While playing, a WeakHandler tick refreshes the bar and time once a second
 * and keeps rescheduling itself until the paused flag is set by pause or completion. Start, pause
 * and completion are forwarded to an optional StateListener, and page offsets drive an
 * EffectAnimator's alpha.
 */
package com.quavivik.ocs.player.ui.ele;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.common.util.Logger;
import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.AudioElementInfo;
import com.quavivik.ocs.player.djinni.AudioType;
import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.media.PathMediaPlayer;
import com.quavivik.ocs.player.effect.EffectAnimator;
import com.quavivik.ocs.player.layout.PageView;
import com.quavivik.ocs.player.util.ScreenAdapter;
import com.quavivik.ocs.player.util.WeakHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * 音频播放Element
 * </p>
 */
@SuppressLint("ViewConstructor")
public class EleAudioView extends ElementContainer implements SeekBar.OnSeekBarChangeListener,
		WeakHandler.MessageListener, ElementCallbacks.PlaybackListener {
	private static final String TAG = "EleAudioView";

	private View rootView;
	private AnimationDrawable animation;
	private ImageView playButton;
	private TextView timeText;
	private SeekBar progressBar;
	private WeakHandler progressHandler;

	private AudioElementInfo audioInfo;
	private LayoutAttributes layoutAttributes;
	private List<EffectInfo> effects;
	private EffectAnimator effectController;

	/**
	 * Receives onStart, onPause and onComplete as playback changes; it is set through setListener
	 * and may stay null, so each call checks it first.
	 */
	private StateListener listener2;
	private PathMediaPlayer player;
	/**
	 * Formats the playback position in milliseconds, wrapped in a Date, as minutes and seconds for
	 * the time text.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
	/**
	 * True only for AudioType.EXPAND; it picks the inflated layout and which UI branch every
	 * method takes.
	 */
	private boolean expanded;
	/**
	 * Set by pause and by completion, cleared by play; onHandleMessage reads it to decide whether
	 * to schedule the next tick.
	 */
	private boolean paused;

	/** 音频播放完成回调 */
	private ActionListener playbackCallback = new ActionListener() {
		@Override
		public void onReady() {
			paused = true;
			if (expanded) {
				progressBar.setProgress(player.getDuration());
				playButton.setSelected(false);
			} else {
				stopAnimation();
				playButton.setImageResource(R.drawable.ocs_btn_ele_audio_play_mini);
			}
			if (listener2 != null) {
				listener2.onComplete();
			}
		}
	};

	/**
	 * parseAudioInfo must run first, because setupViews reads expanded and player. Without a
	 * current item with a media path, the player stays null.
	 */
	public EleAudioView(Context context, AudioElementInfo audioInfo, LayoutAttributes layoutAttrs, List<EffectInfo> effects) {
		super(context);
		this.audioInfo = audioInfo;
		this.layoutAttributes = layoutAttrs;
		this.effects = effects;
		parseAudioInfo();
		applyPosition();
		setupViews();
	}

	/**
	 * 从Element中获取音频信息
	 */
	private void parseAudioInfo() {
		try {
			if (audioInfo != null) {
				String url = audioInfo.getUrl();
				String mediaPath = OCSPlayerModel.getInstance().getCurrentItem().mMediaPath;
				if (!TextUtils.isEmpty(mediaPath)) {
					player = new PathMediaPlayer(mediaPath + "/" + url);
				}

				final AudioType mode = audioInfo.getMode();
				// Modes other than EXPAND and MIN leave expanded at false, which means the mini
				// layout.
				if (mode == AudioType.EXPAND) {
					expanded = true;
				} else if (mode == AudioType.MIN) {
					expanded = false;
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Only the expanded layout has the time text and seek bar, so those fields stay null in mini
	 * mode and each use of them sits inside an expanded branch.
	 */
	private void setupViews() {
		if (expanded) {
			rootView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.ocs_player_ele_audio_layout, null);
			playButton = (ImageView) rootView.findViewById(R.id.btn_audioview_play);
			timeText = (TextView) rootView.findViewById(R.id.tv_audioview_time);
			progressBar = (SeekBar) rootView.findViewById(R.id.sb_audioview_progress);
			progressBar.setOnSeekBarChangeListener(this);
			progressBar.setFocusable(false);
			if (player != null) {
				// The bar's max is the duration, so its progress values use the same units as
				// getCurrentPosition and seekTo.
				progressBar.setMax(player.getDuration());
			}
		} else {
			rootView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.ocs_player_ele_short_audio_layout, null);
			playButton = (ImageView) rootView.findViewById(R.id.ivAudioController);
		}
		addView(rootView);
		// Ticks posted here come back to onHandleMessage through the MessageListener interface.
		progressHandler = new WeakHandler(this);

		playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (player != null) {
					if (expanded) {
						if (player.isPlaying()) {
							pause();
						} else {
							play();
						}
					} else {
						if (!player.isPlaying()) {
							play();
						} else {
							pause();
							stopAnimation();
							playButton.setImageResource(R.drawable.ocs_btn_ele_audio_play_mini);
						}
					}
				}
			}

		});

		if (player != null) {
			player.setListener(playbackCallback);
		}

		// Without effects no animator is made, so onOffsetChanged and onReset do nothing.
		if (null != effects && effects.size() > 0) {
			effectController = new EffectAnimator(this, effects);
			effectController.resetAlpha();
		}

	}

	/**
	 * Only the top-left corner comes from the layout attributes; the size is wrap-content, and the
	 * float cast truncates, e.g. 12.7 becomes 12.
	 */
	private void applyPosition() {
		try {
			if (layoutAttributes != null) {
				int left = (int) layoutAttributes.getX();
				int top = (int) layoutAttributes.getY();
				applyLayout(left, top);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	private void applyLayout(int left, int top) {
		this.setLayoutParams(PageView.createLayoutParams(
						ScreenAdapter.getInstance(getContext()).toScreenX(left),
						ScreenAdapter.getInstance(getContext()).toScreenY(top),
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The animation drawable replaces the icon and is kept in a field so stopAnimation can stop it
	 * later.
	 */
	private void startAnimation() {
		playButton.setImageResource(R.drawable.ocs_short_audio_controller_anim);
		animation = (AnimationDrawable) playButton.getDrawable();
		animation.start();
	}

	private void stopAnimation() {
		if (animation != null) {
			animation.stop();
		}
	}

	/**
	 * Runs once a second while playing: in expanded mode it refreshes the bar max, progress and
	 * time text, then reschedules message 1 after 1000 ms unless paused, so the loop ends on the
	 * first tick after pause or completion.
	 */
	@Override
	public void onHandleMessage(Message msg) {
		int position = player.getCurrentPosition();
		int total = player.getDuration();
		if (expanded) {
			progressBar.setMax(total);
			progressBar.setProgress(position);
			timeText.setText(timeFormat.format(new Date(position)));
		}
		if (paused) {
			progressHandler.removeMessages(1);
		} else {
			progressHandler.sendEmptyMessageDelayed(1, 1000);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// setProgress calls from ticks and reset also reach this listener, so the fromUser check
		// keeps them from seeking the player.
		if (fromUser && player != null) {
			player.seekTo(progress);
			// Dragging the bar while stopped starts playback from the new position.
			if (!player.isPlaying()) {
				play();
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	public void setListener(StateListener listener) {
		this.listener2 = listener;
	}

	/**
	 * Cancels pending ticks, releases the player and returns the UI to its zero state: empty bar
	 * and 00:00, or the idle mini icon.
	 */
	public void reset() {
		progressHandler.removeCallbacksAndMessages(null);
		if (player != null) {
			player.release();
		}
		if (expanded) {
			playButton.setSelected(false);
			progressBar.setProgress(0);
			timeText.setText("00:00");
		} else {
			stopAnimation();
			playButton.setImageResource(R.drawable.ocs_btn_ele_audio_play_mini);
		}
	}

	/**
	 * 暂停音频播放
	 */
	@Override
	public void pause() {
		paused = true;
		player.pause();
		if (expanded) {
			playButton.setSelected(false);
		} else {
			stopAnimation();
			playButton.setImageResource(R.drawable.ocs_btn_ele_audio_play_mini);
		}
		if (listener2 != null) {
			listener2.onPause();
		}
	}

	/**
	 * Registers this view with the model's callback before starting; expanded mode schedules the
	 * first tick one second out and resumes, while mini mode starts the icon animation and
	 * restarts the audio from the beginning.
	 */
	private void play() {
		OCSPlayerModel.getInstance().getCallback().register(this);
		paused = false;
		if (expanded) {
			progressHandler.sendEmptyMessageDelayed(1, 1000);
			playButton.setSelected(true);
			player.play();
		} else {
			startAnimation();
			player.restart();
		}
		if (listener2 != null) {
			listener2.onStart();
		}
	}
	@Override
	public void onOffsetChanged(int offset) {
		if (null != effectController) {
			effectController.updateAlpha(offset);
		}
	}

	@Override
	public void onReset() {
		if (null != effectController) {
			clearAnimation();
			effectController.resetAlpha();
		}
	}

}
