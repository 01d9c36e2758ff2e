/*
 * Player fragment configured from its arguments Bundle, such as the one OCSPlayerActivity builds.
 * onCreateView inflates the layout, sets up the OCSPlayerView and its control view from the
 * arguments, and loads every item from OCSPlayerModel. When background play is off, onPause pauses
 * playback and onResume restarts it if it had been playing. When background play is on, playback
 * is left running through pause. onDestroy turns off the orientation listener enabled during
 * setup.
 */
package com.quavivik.ocs.playv5;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ocs.OCSPlayerCallback;
import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.OCSPlayerUIConfig;
import com.quavivik.ocs.constant.OcsConstants;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.base.BaseFragment;
import com.quavivik.ocs.playv5.listener.PlaybackListener;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;
import com.quavivik.ocs.playv5.widget.OCSPlayerControlView;
import com.quavivik.ocs.playv5.widget.OCSPlayerView;

public class OCSPlayerFragment extends BaseFragment {
    /**
     * Playing state saved at the last onPause. It is only written and read when background play is
     * off.
     */
    private boolean wasPlayingBeforePause;
    private OCSPlayerView playerView;
    private boolean backgroundPlayEnabled;
    protected View rootView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createView(inflater);
        initPlayer(rootView);
        return rootView;
    }

    protected View createView(LayoutInflater inflater) {
        // Inflated with a null parent, so the layout's root is not given layout params from any
        // container.
        return inflater.inflate(R.layout.ocs_player_fragment, null);
    }

    private void initPlayer(View view) {

        // getArguments is used unchecked, so the fragment must be created with an arguments
        // Bundle. When a value is absent, its matching setter below is simply not called.
        OCSPlayerCallback callback = (OCSPlayerCallback) getArguments().getSerializable(OcsConstants.CALLBACK_KEY);
        OCSPlayerUIConfig uiConfig = (OCSPlayerUIConfig) getArguments().getSerializable(OcsConstants.CONFIG_CALLBACK_KEY);
        OCSPlayerConfig playerConfig = (OCSPlayerConfig) getArguments().getSerializable(OcsConstants.PLAYER_CONFIG_KEY);
        // A missing key reads as false, so background play is off unless the flag is passed.
        backgroundPlayEnabled = getArguments().getBoolean(OcsConstants.PLAYER_PLAYING_BACKGROUND_KEY);

        playerView = (OCSPlayerView) view.findViewById(R.id.ocsplayer_view);
        OCSPlayerControlView controlView = (OCSPlayerControlView) playerView.initOrientationListener();
        if (uiConfig != null) {
            controlView.setUiConfig(uiConfig);
        }
        if (callback != null) {
            playerView.setCallback(callback);
        }
        if (playerConfig != null) {
            playerView.setConfig(playerConfig);
        }
        controlView.bindCallback(new PlaybackListener() {
            @Override
            public void onPlay() {
                playerView.handlePlay();
            }

            @Override
            public void onStop() {
                // Stop always closes the hosting activity, whatever the orientation.
                getActivity().finish();
            }

            @Override
            public void onPause() {
                playerView.handlePause();
            }

            @Override
            public void onPlayingChanged(boolean frontground) {
                playerView.setLandscape(frontground);
            }
        });

        // Loads the whole item list, not just the current item.
        playerView.setData(OCSPlayerModel.getInstance().getItems());

    }

    @Override
    public void onResume() {
        super.onResume();
        if (!backgroundPlayEnabled) {
            if (wasPlayingBeforePause) {
                playerView.resumePlayback();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // With background play on, nothing is paused here, but the action listener is still
        // cleared.
        if (!backgroundPlayEnabled) {
            wasPlayingBeforePause = playerView.isPlaying();
            if (wasPlayingBeforePause) {
                playerView.pausePlayback();
            }
        }
        playerView.clearActionListener();
    }

    @Override
    public void onDestroy() {
        playerView.disableOrientationListener();
        super.onDestroy();
    }
}
