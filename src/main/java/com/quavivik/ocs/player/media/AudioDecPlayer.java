/*
 * Plays an audio file through one of two back ends, chosen once in the constructor: the native
 * AudioDec decoder when its library is present, otherwise an Android MediaPlayer. Neither field is
 * reassigned later, so exactly one of them is non-null for the object's life. Every control method
 * checks decoder first and falls back to mediaPlayer. The callbacks of both back ends write the
 * shared completed flag and forward completion to the inherited listener. setDataSource must run
 * before play, because it prepares whichever back end is active.
 */
package com.quavivik.ocs.player.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceView;

import com.quavivik.media.AudioDec;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class AudioDecPlayer extends AudioPlayer {
    /**
     * Set only when the native library was found; when it is set, mediaPlayer stays null.
     */
    private AudioDec decoder;
    private MediaPlayer mediaPlayer;
    /**
     * Set to true by a completion callback and back to false by play, a prepared notice or a
     * playing notice; isCompleted returns it.
     */
    private boolean completed;

    public AudioDecPlayer() {
        if(AudioDec.existNDKAudioLib() == false) {
            decoder = null;
        } else {
            decoder = new AudioDec();
        }
        if (decoder == null) {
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
	        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
	            public void onPrepared(MediaPlayer mp) {
	            	// A newly prepared source clears any completion left over from the previous
	            	// one.
	            	completed = false;
	            }
			});
        } else {
            decoder.setOnStateUpdateListener(new AudioDec.StateUpdateListener() {
                @Override
                public void onPlaying(AudioDec dec) {
                    // Completion is cleared whenever the decoder reports that playback is running,
                    // including after a resume.
                    completed = false;
                }

                @Override
                public void onPaused(AudioDec dec) {
                    
                }

                @Override
                public void onStopped(AudioDec dec) {

                }

                @Override
                public void onComplete(AudioDec dec) {
                    completed = true;
                    if (listener != null) {
                        listener.onCompleted();
                    }
                }
            });
        }
    }

    @Override
    public void setDataSource(String source) {
        try {
            if (decoder != null) {
                // The decoder reads a sibling file rather than the source itself: every ".dat" in
                // the path becomes ".hjmp3", so "a/lesson.dat" becomes "a/lesson.hjmp3".
                String idxFile = source.replace(".dat", ".hjmp3");
                decoder.setDataSource(idxFile);
                decoder.prepare();
            } else {
		        File file = new File(source);
		        // The MediaPlayer is handed this stream's descriptor with a start offset in bytes
		        // and the file's full length.
		        FileInputStream fis = new FileInputStream(file);
		        // 跳过文件头部的数据，从固定偏移处读取音频
		        mediaPlayer.setDataSource(fis.getFD(), 2112001, file.length());
		        // Synchronous prepare blocks until the player is ready, so play can start right
		        // after this method returns.
		        mediaPlayer.prepare();
            }
        } catch (IOException e) {
            // Both exception types are only printed, and setDataSource returns normally either
            // way.
            e.printStackTrace();
        } catch (AudioDec.DecodeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void play() {
        // Cleared before start, so isCompleted reports false as soon as play is requested, without
        // waiting for a back-end callback.
        completed = false;
        if (decoder != null) {
            // start is called only when the back end is not already running.
            if(decoder.isPlaying() == false) {
            	decoder.start();
            }
        } else {
            if(mediaPlayer.isPlaying() == false) {
            	mediaPlayer.start();
            }
        }
    }

    @Override
    public void pause() {
        if (decoder != null) {
            decoder.pause();
        } else if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void seekTo(int pos) {
        if (decoder != null) {
            decoder.seekTo(pos);
        } else if (mediaPlayer != null) {
            mediaPlayer.seekTo(pos);
        }
    }
    
    @Override
    public void release() {
        if (decoder != null) {
            decoder.release();
        } else if (mediaPlayer != null) {
        	mediaPlayer.release();
        }
    }
    
    @Override
    public int getCurrentPosition() {
        return decoder != null? decoder.getCurrentPosition() : mediaPlayer != null? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return decoder != null? decoder.getDuration() : mediaPlayer != null? mediaPlayer.getDuration() : 0;
    }
    
    @Override
    public boolean isPlaying() {
        return decoder != null? decoder.isPlaying() : mediaPlayer != null? mediaPlayer.isPlaying() : false;
    }

	@Override
	public SurfaceView getSurfaceView() {
		// This player has no video output, so callers receive null.
		return null;
	}

	@Override
	public boolean isCompleted() {
		return completed;
	}
	
}
