/*
 * Audio player built on one Android MediaPlayer that is attached to a SurfaceView it creates
 * itself. setDataSource opens the file at a fixed byte offset and prepares asynchronously. When
 * preparation finishes, the context, which must be an OCSPlayerActivity, is told to resume audio
 * and set up its UI. The surface callbacks attach the display when the view's surface appears and
 * detach it when the surface goes away. The completion callback sets the completed flag, and play
 * clears it.
 */
package com.quavivik.ocs.player.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.quavivik.ocs.player.activity.OCSPlayerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class SurfaceAudioPlayer extends AudioPlayer implements
        SurfaceHolder.Callback{
    private MediaPlayer mediaPlayer = null;
    private SurfaceView surfaceView = null;
    private SurfaceHolder surfaceHolder = null;
    private String path;
    /**
     * Set to true on completion and back to false by play; isCompleted returns it.
     */
    private boolean completed;
    /**
     * Kept for onPrepared, which casts it to OCSPlayerActivity; passing any other kind of Context
     * makes that cast throw.
     */
    private Context context;
    
    public SurfaceAudioPlayer(Context context) { 
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            	completed = true;
                if (listener != null) {
                    listener.onCompleted();
                }
            }
        });
        // Runs once prepareAsync finishes; only after this can play start the player.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
            	((OCSPlayerActivity)SurfaceAudioPlayer.this.context).resumeAudio();
            	((OCSPlayerActivity)SurfaceAudioPlayer.this.context).initUIAfterMediaPlayerPrepare();
            }
		});
        surfaceView = new SurfaceView(context);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Registering this object lets surfaceCreated and surfaceDestroyed attach and detach the
        // display.
        surfaceHolder.addCallback(this);
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
        }
    }

	
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

	
    public void seekTo(int pos) {
        mediaPlayer.seekTo(pos);
    }

	
    public void setDataSource(String path) {
        FileInputStream fis = null;
        this.path = path;
        if (mediaPlayer != null) {
            try {
                File file = new File(path);
                fis = new FileInputStream(file);
                // Reads the file from a fixed offset, in bytes, with the file's full length passed
                // as the length.
                mediaPlayer.setDataSource(fis.getFD(), 2012, file.length());
                // Returns at once, and the player becomes ready later in onPrepared.
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream is closed in finally on both the success path and the failure path,
                // once setDataSource has returned.
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

	
    public int getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

	
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

	
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

	
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (mediaPlayer != null) {
                // Uses the field holder, which is the one passed in, because only this view's
                // holder has this callback registered.
                mediaPlayer.setDisplay(surfaceHolder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            // Detaches the display when the view's surface is destroyed.
            mediaPlayer.setDisplay(null);
        }
    }

	
    public SurfaceView getSurfaceView() {
        return surfaceView;
    }
	
    public boolean isCompleted() {
		return completed;
	}

	
    public boolean isPlaying() {
        boolean playing = false;  
        try {
            // An IllegalStateException from the player is reported as not playing.
            playing = mediaPlayer.isPlaying();
        } catch (IllegalStateException ise){
        }
        return playing;
    }

	@Override
	public void play() {
		// start is skipped if the player is already playing; completed is cleared in both cases,
		// so isCompleted is false once play returns.
		if(isPlaying() == false) {
			mediaPlayer.start();
		}
		completed = false;
	}
}
