/*
 * Plays a URL as video by pairing a MediaPlayerWrapper with a TextureRenderView behind the
 * AudioPlayer interface. setDataSource only stores the URL. play() either starts an already
 * prepared player or loads that URL with prepareAsync, and the prepared callback then calls play()
 * again to actually start. The flags prepared, pendingStart and seekedSinceCompletion are shared
 * between these public methods and the wrapper's callbacks, which update them before forwarding
 * each event to the optional outside listener. The render callback attaches the player to the
 * texture surface when it appears and detaches it when it goes away.
 */
package com.quavivik.ocs.playv5.media;

import android.content.Context;
import android.support.annotation.NonNull;

import com.quavivik.ocs.player.media.AudioPlayer;
import com.quavivik.ocs.playv5.listener.MediaListener;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.playv5.ui.element.BaseElementView;

public class TextureMediaPlayer extends AudioPlayer {

    private Context context;
    private String url;
    private TextureRenderView renderView = null;
    private MediaPlayerWrapper player = null;
    /**
     * prepared gates start versus prepare, pendingStart marks a finished run awaiting replay, and
     * seekedSinceCompletion records a seek made after that finish.
     */
    private boolean prepared, pendingStart, seekedSinceCompletion;
    private BaseElementView.ReadyListener controller;
    private MediaListener listener;

    public TextureMediaPlayer(Context ctx) {
        init(ctx);
    }

    private void init(Context ctx) {
        this.context = ctx;
        initPlayer();
    }

    /**
     * Called from the constructor and again from play() after release(), so every field it touches
     * is reset here.
     */
    private void initPlayer() {
        player = new MediaPlayerWrapper(context, true);
        player.configure(new OCSPlayerConfig());
        prepared = false;
        // Every callback forwards to listener only when one is set; some also update the playback
        // flags first.
        player.setListener(new MediaListener() {
            @Override
            public void onMediaConnecting(Player player) {
                if (listener != null)
                    listener.onMediaConnecting(player);
            }

            @Override
            public void onMediaProgress(Player player, int percent) {
                if (listener != null)
                    listener.onMediaProgress(player, percent);
            }

            @Override
            public void onMediaInfo(Player player, int what, int extra) {
                if (listener != null)
                    listener.onMediaInfo(player, what, extra);
            }

            @Override
            public void onMediaPrepared(Player player) {
                // Preparation marks the player prepared and starts playback through play() before
                // listeners hear of it.
                prepared = true;
                play();
                if (listener != null)
                    listener.onMediaPrepared(player);
            }

            @Override
            public boolean onError(OCSPlayerErrors what) {
                prepared = false;
                pendingStart = false;
                if (listener != null)
                    listener.onError(what);
                // Returning false leaves the error unhandled at this level; the flags are cleared
                // first so the next play() prepares again instead of calling start.
                return false;
            }

            @Override
            public void onMediaPaused() {
                if (listener != null)
                    listener.onMediaPaused();
            }

            @Override
            public void onSeekStarted(Player player, int position) {
                if (listener != null)
                    listener.onSeekStarted(player, position);
            }

            @Override
            public void onSeekCompleted(Player player, int position) {
                seekedSinceCompletion = true;
                if (listener != null)
                    listener.onSeekCompleted(player, position);
            }

            @Override
            public void onPlayAll() {
                // A finished run is recorded here; isCompleted reports it, and play() uses it to
                // rewind before replaying.
                pendingStart = true;
                seekedSinceCompletion = false;
                if (listener != null)
                    listener.onPlayAll();
            }
        });
        renderView = new TextureRenderView(context);
        renderView.setLayoutMode(0);
        renderView.addCallback(renderListener);
    }

    /**
     * Each callback first checks that the event comes from this instance's render view, so
     * surfaces of other views are ignored.
     */
    RenderView.Callback renderListener = new RenderView.Callback() {

        @Override
        public void onSurfaceChanged(@NonNull RenderView.SurfaceHost surfaceHost, int i, int i1, int i2) {
            if(surfaceHost.getRenderView() == renderView) {
            }
        }

        @Override
        public void onSurfaceCreated(@NonNull RenderView.SurfaceHost surfaceHost, int vW, int vH) {
            if(surfaceHost.getRenderView() == renderView) {
                RenderView r = surfaceHost.getRenderView();
                if (r != null && player != null) {
                    // The player is bound to the new surface and the view is sized from the video
                    // dimensions known at this moment.
                    renderView.getSurfaceHost().setPlayer(player);
                    r.setVideoSize(player.getVideoWidth(), player.getVideoHeight());
                    r.setLayoutMode(0);
                }
            }
        }

        @Override
        public void onSurfaceDestroyed(@NonNull RenderView.SurfaceHost surfaceHost) {
            if(surfaceHost.getRenderView() == renderView) {
                if (player != null) {
                    // Clearing the display stops the player from drawing to a surface that no
                    // longer exists.
                    player.setDisplay(null);
                }
            }
        }
    };

    @Override
    public void pause() {

        // isPlaying already returns false for a missing or failing player, so pause is only sent
        // to a live, running one.
        if (isPlaying())
            player.pause();
    }

    public void restart() {
        if (player != null) {
            // An unprepared player is left untouched; a prepared one is paused and rewound but not
            // restarted.
            if (prepared) {
                player.pause();
                player.seekTo(0);
            }
        }
    }

    @Override
    public void release() {
        // With all flags cleared, a later play() takes the prepare branch and rebuilds player and
        // view via initPlayer.
        prepared = pendingStart = seekedSinceCompletion = false;
        if (renderView != null) {
            // The callback is removed before the reference is dropped so the old view stops
            // notifying this object.
            renderView.removeCallback(renderListener);
            renderView = null;
        }
        if (player != null) {
            player.setDisplay(null);
            player.release();
            player = null;
        }
    }

    public void setPendingStart(boolean b) {
        pendingStart = b;
    }

    @Override
    public void seekTo(int pos) {
        // getDuration is 0 until prepared, so before that pos goes through unchanged; with a 60000
        // ms duration a request for 60000 becomes 58000.
        int dur = getDuration();
        // seeking to or past the end lands two seconds before it
        if (dur > 0 && pos >= dur)
            pos -= 2000;
        player.seekTo(pos);
    }

    @Override
    public void setDataSource(String localFile) {
        url = localFile;
    }

    @Override
    public int getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return prepared && player != null ? player.getDuration() : 0;
    }

    @Override
    public boolean isCompleted() {
        // Completion is tracked through pendingStart, set by onPlayAll or setPendingStart and
        // cleared by play() or an error.
        return pendingStart;
    }

    @Override
    public boolean isPlaying() {
        // An IllegalStateException from the wrapper is treated as not playing.
        try {
            if (player != null)
                return player.isPlaying();
        } catch (IllegalStateException ignored) {

        }
        return false;
    }

    @Override
    public android.view.SurfaceView getSurfaceView() {
        // No SurfaceView exists here; video goes through the TextureRenderView from getRenderView.
        return null;
    }

    public TextureRenderView getRenderView() {
        return renderView;
    }

    @Override
    public void play() {
        // Replaying after completion rewinds to the start unless the user already sought to a
        // position after it finished.
        if (pendingStart) {
            if (!seekedSinceCompletion) {
                player.seekTo(0);
           }
        }
        pendingStart = false;
        if (prepared) {
            // The controller is told it is ready on every start, including the one triggered by
            // onMediaPrepared.
            player.start();
            if (controller != null)
                controller.onReady();
        } else {
            try {
                // A released player is rebuilt here; the prepared callback later calls play()
                // again to start playback.
                if (player == null)
                    initPlayer();
                player.setDataSource(url);
                player.prepareAsync();
            } catch (Exception e) {
                // Any failure while loading is printed and swallowed, so playback simply does not
                // begin.
                e.printStackTrace();
            }
        }
    }

    public void setListener(MediaListener listener) {
        this.listener = listener;
    }

    public void setController(BaseElementView.ReadyListener controller) {
        this.controller = controller;
    }
}
