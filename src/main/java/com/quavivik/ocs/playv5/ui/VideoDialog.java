/*
 * A full-screen dialog that controls a TextureMediaPlayer passed in by the caller. The play button
 * and taps on the root view both toggle play and pause. Dragging the seek bar pauses the player,
 * and releasing it seeks there. Outside code pushes progress through updateProgress and puts the
 * media view into the container with setContent. The label shows the remaining amount (max minus
 * progress), not the elapsed amount.
 */
package com.quavivik.ocs.playv5.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.util.StringUtils;
import com.quavivik.ocs.playv5.device.DensityUtil;
import com.quavivik.ocs.playv5.media.TextureMediaPlayer;
import com.quavivik.ocs.playv5.ui.drawable.OvalThumbDrawable;
import com.quavivik.ocs.playv5.widget.FullscreenLoadingDialog;

/**
 * 音视频播放对话框
 */
public class VideoDialog extends FullscreenLoadingDialog implements SeekBar.OnSeekBarChangeListener {
    /**
     * 视频播放按钮
     */
    private ImageView playButton;
    /**
     * 关闭按钮
     */
    private ImageView closeButton;

    private SeekBar progressBar;

    private TextView currentTimeView;

    /**
     * Set when a seek-bar drag starts, so the button icon can be restored when the drag ends.
     */
    private boolean wasPlaying;

    private TextureMediaPlayer player;

    private ViewGroup container;

    /**
     * togglePlay, the seek callbacks and updateProgress use player without a null check; only
     * show() checks it.
     */
    public VideoDialog(@NonNull Context context , TextureMediaPlayer player) {
        super(context , R.style.ocs_fullscreen_dialog);

        this.player = player;
        initViews(context);
    }

    private void initViews(Context context) {
        View parentView = View.inflate(context, R.layout.ocs_video_dialog,null);

        setContentView(parentView);

        container = (ViewGroup) parentView.findViewById(R.id.container);

        playButton = (ImageView) parentView.findViewById(R.id.btn_play);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlay();
            }
        });

        progressBar = (SeekBar) parentView.findViewById(R.id.ele_progress);

        // The 14dp value in pixels becomes both the width and height of the thumb's oval.
        int radius = DensityUtil.dp2px(getContext(), 14.0F);
        OvalThumbDrawable drawable = new OvalThumbDrawable(R.color.ocs_background_white, radius);

        progressBar.setThumb(drawable.createThumbDrawable(ContextCompat.getColor(context, R.color.ocs_background_black_20)));

        progressBar.setOnSeekBarChangeListener(this);
        progressBar.setFocusable(false);

        currentTimeView = (TextView) parentView.findViewById(R.id.time_current);

        closeButton = (ImageView) parentView.findViewById(R.id.iv_close);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });

        // Taps on the root that no child consumes also toggle playback.
        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlay();
            }
        });

        reset();
    }

    private void togglePlay(){
        // Decides from the player's own state, not the icon, so the icon is set to match the
        // player each time.
        if (player.isPlaying()){
            player.pause();
            updatePlayButton(false);
        }else{
            player.play();
            updatePlayButton(true);
        }
    }

    /**
     * 根据播放状态更新播放按钮
     * @param isPlaying
     */
    public void updatePlayButton(boolean isPlaying){
        if (isPlaying){
            playButton.setImageResource(R.drawable.ocs_selector_small_video_stop);
        }else{
            playButton.setImageResource(R.drawable.ocs_selector_small_video_play);
        }
    }

    @Override
    public void show() {
        super.show();

        if (player != null){
            updatePlayButton(player.isPlaying());
        }
    }

    public void reset(){

    }

    //<editor-fold desc=" SeekBar.OnSeekBarChangeListener">
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Only user drags update the label here, since updateProgress sets it directly. For
        // example, max 1000 and progress 250 show formatDuration(750).
        if (b) {
            currentTimeView.setText(StringUtils.formatDuration(seekBar.getMax() - i));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pausing first stops the player from moving the progress while the user drags.
        wasPlaying = player.isPlaying();
        player.pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks to the release position and restores the icon from wasPlaying. This method does
        // not call play; isWasPlaying exposes the saved state.
        player.seekTo(seekBar.getProgress());
        updatePlayButton(wasPlaying);
    }
    //</editor-fold>


    public boolean isWasPlaying() {
        return wasPlaying;
    }

    /**
     * 更新播放进度
     * @param progress
     * @param maxSize
     */
    public void updateProgress(int progress , int maxSize) {
        progressBar.setMax(maxSize);
        progressBar.setProgress(progress);
        currentTimeView.setText(StringUtils.formatDuration(maxSize-progress));

        // Progress 0 together with isCompleted is treated as finished playback, so the icon
        // returns to play.
        if (progress == 0 && player.isCompleted()){
            updatePlayButton(false);
        }
    }

    /**
     * 设置内容
     * @param view
     */
    public void setContent(View view){
        // Replaces whatever the container held, so it shows one content view at a time.
        container.removeAllViews();
        container.addView(view);
    }
}
