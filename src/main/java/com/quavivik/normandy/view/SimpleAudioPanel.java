/*
 * Provides a compact audio control that plays, pauses and seeks one bound AudioItemModel through
 * the shared PlayControl singleton. Taps go through togglePlayback, which decides whether to stop
 * another audio, pause, or load and play this one. The player then reports back through
 * updatePlayState, updateBuffering and updateProcess, which drive the icon, loading spinner and
 * time texts. Those calls also drive an expand/collapse animation on the scale view through
 * hideControls and showControls. The playState, controlsHidden and hasError fields hold the state
 * these callbacks share between calls.
 */
package com.quavivik.normandy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.common.util.Logger;
import com.quavivik.common.util.TimeFormatter;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hjaudioplayer.widget.HJAudioUI;
import com.quavivik.hjaudioplayer.widget.HJBindableAudioUI;
import com.quavivik.hsutils.DisplayUtils;
import com.quavivik.hsview.AudioScaleView;
import com.quavivik.normandy.R;

import java.util.List;

public class SimpleAudioPanel extends HJBindableAudioUI implements SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "SimpleAudioPanel";

    private static final int MIN_SEEKABLE_DURATION = 20;

    /**
     * Length in milliseconds of the scale expand/collapse animation, and also the delay before the
     * time and seek views are shown after expanding.
     */
    private static final int ANIMATION_DURATION = 500;

    private ImageButton playIcon;

    private ProgressBar loadingProgress;

    private TextView positionText;

    private TextView durationText;

    private AudioScaleView scaleView;

    private SeekBar seekBar;

    private PlayControl playControl;

    /**
     * Last state reported through updatePlayState; togglePlayback reads it to decide whether the
     * audio must be reloaded before playing.
     */
    private IHJAudioPlayerControl.PlayState playState;

    /**
     * True once hideControls has expanded the scale view and disabled the panel; it stays true
     * until showControls collapses it, and it guards both methods so neither one animates twice.
     */
    private boolean controlsHidden;

    /**
     * Set by EXCEPTION so that the COMPLETION which may follow skips resetting the icon and
     * progress; COMPLETION then clears it.
     */
    private boolean hasError;

    public SimpleAudioPanel(Context context) {
        this(context, null);
    }

    public SimpleAudioPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleAudioPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.view_simple_audio_panel, this, true);

        playIcon = (ImageButton) findViewById(R.id.audio_play_icon);
        positionText = (TextView) findViewById(R.id.audio_play_position);
        durationText = (TextView) findViewById(R.id.audio_total_duration);
        scaleView = (AudioScaleView) findViewById(R.id.audio_play_bg_scale);
        seekBar = (SeekBar) findViewById(R.id.audio_play_seekbar);
        loadingProgress = (ProgressBar) findViewById(R.id.audio_play_loading_progress);

        // Scale stroke width is 4 dp converted to pixels, so it looks the same across screen
        // densities.
        scaleView.setScaleColor(getContext().getResources().getColor(R.color.theme_color));
        scaleView.setScaleWidth((float) DisplayUtils.dpToPx(getContext(), 4F));
        playControl = PlayControl.getInstance();
        // Starts with an empty AudioItemModel so that updatePlayState's getName() and
        // getDuration() calls have an object to read before any real audio is bound.
        audioItem = new AudioItemModel();
        // Tapping the panel background or the play icon both toggle playback.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        playIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });

        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Runs only after PlayControl reports ready through the callback; if it reports false, the tap
     * is silently ignored.
     */
    private void togglePlayback() {
        playControl.checkReady(new PlayControl.ReadyCallback() {
            @Override
            public void onChecked(boolean b) {
                if (b) {

                    // When another audio is playing, it is stopped first, so the isPlaying() check
                    // below is false and this panel's audio gets loaded and played instead of the
                    // other one being paused.
                    if (!isCurrentAudio() && playControl.isPlaying()) {
                        playControl.stop();
                    }

                    if (playControl.isPlaying()) {
                        playControl.pause();
                    } else {
                        // The audio is reloaded when nothing is loaded, a different audio is
                        // loaded, or the last state was COMPLETION or EXCEPTION; otherwise play()
                        // resumes the paused audio at its current position.
                        if (playControl.getCurrentAudio() == null ||
                                !playControl.getCurrentAudio().isSameAudio(audioItem)
                                || playState == IHJAudioPlayerControl.PlayState.COMPLETION
                                || playState == IHJAudioPlayerControl.PlayState.EXCEPTION) {
                            playControl.setAudio(audioItem);
                        }
                        playControl.play();
                    }
                }
            }
        });
    }

    @Override
    public void bindAudio(AudioItemModel audioItemModel) {
        super.bindAudio(audioItemModel);
    }

    @Override
    public void updateBuffering(int secondProgress, int totalProgress) {
        super.updateBuffering(secondProgress, totalProgress);

        // Buffering ticks can arrive repeatedly, so the CACHING UI switch runs only on the first
        // tick after a different state.
        if (playState != IHJAudioPlayerControl.PlayState.CACHING) {
            updatePlayState(IHJAudioPlayerControl.PlayState.CACHING);
        }
    }

    @Override
    public void updateProcess(int millisecond) {
        // Each position tick from the player, in milliseconds, moves the position text and the
        // seek bar.
        Logger.log(TAG, "updateProcess millisecond = " + millisecond);

        updateProgress(millisecond);
    }

    @Override
    public void updateAudio(AudioItemModel audioItemModel) {

    }

    @Override
    public void updatePlayList(List<AudioItemModel> audioItemModels) {

    }

    @Override
    public void updatePlayState(IHJAudioPlayerControl.PlayState state) {

        playState = state;

        Logger.log(TAG, this + "updatePlayState = " + playState + "  " + audioItem.getName());

        switch (playState) {
            // INIT hides the time and seek views, shows the play icon, and collapses the scale
            // back if it was expanded.
            case INIT:
                setControlsVisible(false);
                playIcon.setImageResource(R.drawable.icon_sound_play);
                loadingProgress.setVisibility(View.GONE);
                // Restore the audio panel to its initial status
                if (controlsHidden) {
                    showControls();
                }
                break;
            // While preparing or caching, the play icon is made transparent so that only the
            // spinner shows.
            case PREPARING:
                // fall through
            case CACHING:
                setControlsVisible(false);
                playIcon.setImageResource(R.drawable.transparent);
                loadingProgress.setVisibility(View.VISIBLE);
                break;
            case PLAYING:
                playIcon.setImageResource(R.drawable.icon_sound_pause);
                // A duration of 0 means the bound item had none, so the player's duration is
                // copied in once playback starts.
                if (audioItem.getDuration() == 0) {
                    audioItem.setDuration(playControl.getDuration());
                }
                hideControls();
                loadingProgress.setVisibility(View.GONE);
                updateDuration();
                break;
            // Pausing also calls hideControls, so the scale stays expanded and the seek bar stays
            // usable; the position is re-read from the player so the paused point shows exactly.
            case PAUSE:
                hideControls();
                playIcon.setImageResource(R.drawable.icon_sound_play);
                updateProgress(playControl.getCurrentPosition());
                loadingProgress.setVisibility(View.GONE);
                updateDuration();
                break;
            case EXCEPTION:
                hasError = true;
                setControlsVisible(false);
                playIcon.setImageResource(R.drawable.icon_sound_play);
                loadingProgress.setVisibility(View.GONE);
                // Shows a failure toast; the scale layout is left as it is until COMPLETION or
                // INIT arrives.
                ToastUtils.show(getContext(), R.string.get_audio_failed);
                break;
            case COMPLETION:
                // The icon and progress reset is skipped when this completion follows an error;
                // showControls still collapses the scale either way.
                if (!hasError) {
                    playIcon.setImageResource(R.drawable.icon_sound_play);
                    loadingProgress.setVisibility(View.GONE);
                    updateProgress(0);
                }
                hasError = false;
                showControls();
                break;
        }
    }

    private void hideControls() {
        if (!controlsHidden) {
            controlsHidden = true;
            // setEnabled affects only this panel, not its children, so the panel's own click
            // listener stops acting while playIcon still toggles playback.
            setEnabled(false);
            scaleView.expand(ANIMATION_DURATION);
            // Time and seek views appear only after the expand animation has had its full
            // ANIMATION_DURATION to run.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setControlsVisible(true);
                }
            }, ANIMATION_DURATION);
        }
    }

    private void showControls() {
        if (controlsHidden) {
            // The views are hidden before the collapse starts, so they are not drawn over the
            // shrinking scale.
            setControlsVisible(false);
            controlsHidden = false;
            setEnabled(true);
            scaleView.collapse(ANIMATION_DURATION);
        }
    }

    @Override
    public void updateIndex(int index) {

    }

    @Override
    public void updateSpeed(float v) {

    }

    @Override
    public void setCallback(HJAudioUI.Callback callback) {

    }

    /**
     * Sets the seek bar maximum to the player's duration in milliseconds, so the bar uses the same
     * unit as updateProgress and seekTo; for example, with a 95000 ms audio, dragging to mid-bar
     * seeks to about 47500 ms.
     */
    private void updateDuration() {
        positionText.setText(TimeFormatter.formatMillis(PlayControl.getInstance().getCurrentPosition(), "mm:ss"));
        durationText.setText(TimeFormatter.formatMillis(PlayControl.getInstance().getDuration(), "mm:ss"));
        Logger.print("getDuration()" + PlayControl.getInstance().getDuration());
        Logger.print("TimeUtils.formatMillsDefault" + TimeFormatter.formatMillis(PlayControl.getInstance().getDuration(), "mm:ss"));
        seekBar.setMax(PlayControl.getInstance().getDuration());
    }

    /**
     * Takes a position in milliseconds; COMPLETION passes 0 to rewind the display.
     */
    private void updateProgress(int progress) {
        positionText.setText(TimeFormatter.formatMillis(progress, "mm:ss"));
        seekBar.setProgress(progress);
    }

    private void setControlsVisible(boolean visible) {
        positionText.setVisibility(visible ? View.VISIBLE : View.GONE);
        durationText.setVisibility(visible ? View.VISIBLE : View.GONE);
        seekBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private boolean isSeekable() {
        int duration = playControl.getDuration();
        return duration > MIN_SEEKABLE_DURATION;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setProgress from updateProgress also fires this callback, with fromUser false; the check
        // makes sure that only real drags call seekTo, so player ticks are not echoed back as
        // seeks.
        if (fromUser) {
            playControl.seekTo(progress);
            positionText.setText(TimeFormatter.formatMillis(progress, "mm:ss"));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
