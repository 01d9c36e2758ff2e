/*
 * Drives a VideoView taken from a VideoElementView host through a small state machine. play loads
 * the path (PREPARE); onPrepared moves to PRESTART and resume starts playback (START); pause moves
 * to PRESTOP, and a later play resumes from there. onCompletion sets START, shows the host's play
 * button and reports onReady to the ActionListener. stop halts playback, drops the VideoView and
 * returns to NULL. The host shows its loading indicator while a path loads and hides it once the
 * video is prepared.
 */
package com.quavivik.ocs.player.media;

import android.media.MediaPlayer;
import android.os.Message;
import android.widget.VideoView;

import com.quavivik.ocs.player.ui.ele.ElementContainer;
import com.quavivik.ocs.player.ui.ele.VideoElementView;

public class VideoViewPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    private VideoView videoView = null;
    private String path = null;
    /**
     * Holds one of the STATE_ constants below; play, pause, resume and stop read it to decide what
     * to do.
     */
    private int state = STATE_NULL;

    private VideoElementView host;
    private ElementContainer.ActionListener listener;

    /**
     * NULL before loading or after stop, PREPARE while loading, PRESTART once prepared, START
     * while playing or after completion, PRESTOP while paused.
     */
    private final static int STATE_NULL = 0;
    private final static int STATE_PREPARE = 1;
    private final static int STATE_PRESTART = 2;
    private final static int STATE_START = 3;
    private final static int STATE_PRESTOP = 4;

    public VideoViewPlayer(VideoElementView host) {
        this.host = host;
        videoView = host.getVideoView();
        initVideoView();
    }

    private void initVideoView() {
        // The listeners are registered here, in the constructor, so they are in place before any
        // play.
        videoView.requestFocus();
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
    }

    public void setPath(String path) {
        this.path = path;
    }

    private void loadVideo(String path1) {
        if (videoView != null) {
            // The state and the loading indicator are set before setVideoPath, which opens the
            // video asynchronously and later triggers onPrepared.
            state = STATE_PREPARE;
            sendStateMessage(3, state);
            host.showLoading();
            try {
                videoView.setVideoPath(path1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    // 构造状态消息，但不发送
    private void sendStateMessage(int msg, int arg) {
        // Takes a Message from the shared pool and fills what with the code and arg1 with the
        // state.
        Message message = Message.obtain();
        message.what = msg;
        message.arg1 = arg;
    }

    private void resume() {
        // Starts only from PRESTART (just prepared) or PRESTOP (paused); in any other state it
        // does nothing.
        if (videoView != null && (state == STATE_PRESTART || state == STATE_PRESTOP)) {
            videoView.start();
            state = STATE_START;
            sendStateMessage(3, state);
        }
    }

    public void play() {
    	
        // Example: after onCompletion the state is START, so play takes the last branch and
        // reloads the path from the beginning; after pause the state is PRESTOP and play resumes
        // in place.
        if (state == STATE_NULL){
            loadVideo(path);
        }else if (state == STATE_PRESTOP){
            resume();
        } else {
            loadVideo(path);
        }
    }

    public void pause() {
        // Only a playing view is paused and moved to PRESTOP; the state message is built in every
        // case.
        if (videoView != null && state == STATE_START) {
            try {
                videoView.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            state = STATE_PRESTOP;
        }
        sendStateMessage(3, state);
    }

    public void seekTo(int pos) {
        try {
            if (videoView != null) {
                videoView.seekTo(pos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getCurrentPosition() {
        int position = 0;
        try {
            if (videoView != null) {
                position = videoView.getCurrentPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;
    }

    public int getDuration() {
        int duration = 0;
        try {
            if (videoView != null) {
                duration = videoView.getDuration();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    public int getVideoWidth() {
        int width = 0;
        try {
            if (videoView != null) {
                // This is the laid-out width of the VideoView in pixels, not the video stream's
                // own width.
                width = videoView.getWidth();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return width;
    }

    public int getVideoHeight() {
        int height = 0;
        try {
            if (videoView != null) {
                height = videoView.getHeight();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }

    public void stop() {
        if (videoView != null && state != STATE_NULL) {
            try {
                videoView.stopPlayback();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Once dropped, videoView stays null: later play calls load nothing, seekTo does
            // nothing and the getters return 0.
            videoView = null;
            state = STATE_NULL;
            sendStateMessage(3, state);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // PRESTART is set first so that the resume call below passes its state check and starts
        // playback at once.
        state = STATE_PRESTART;
        sendStateMessage(3, state);
        resume();
        host.hideLoading();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // START after completion means a later play reloads from the path rather than resuming.
        state = STATE_START;
        host.showPlayButton();
        sendStateMessage(3, state);
        if (listener != null) {
            listener.onReady();
        }
    }

    public void setListener(ElementContainer.ActionListener listener) {
        this.listener = listener;
    }
}
